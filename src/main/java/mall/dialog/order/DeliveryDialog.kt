/*
 * Shows a bottom dialog with the order item's express fee and pickup address and lets the user
 * pick one of two delivery ways. The choice is held in selectedWay, starting from
 * orderItem.select_express_ways. Each option click updates selectedWay, and refreshSelectState
 * mirrors it onto the two indicator images. Every handler ignores a tap that comes within 600 ms
 * of the last accepted tap on the same view. Confirm passes the choice to listener only when it
 * differs from the item's stored value.
 */
package mall.dialog.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.OrderItem

/**
 *选择配送方式对话框
 */
class DeliveryDialog(
    context: Context,
    val orderItem: OrderItem,
    private val listener: (orderItem: OrderItem, deliveryWay: String) -> Unit
) : Dialog(context, R.style.AnimatorDialogStyle) {

    /**
     * Express views set "1" and self-mention views set "2". This initial "1" is replaced from
     * orderItem in initView before any click can happen.
     */
    private var selectedWay: String = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_delivery_method)
        showBottomParams()
        initView()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<TextView>(R.id.tv_express_delivery).text =
            getFormattedString(R.string.mall_delivery_method_free, orderItem.express_fee.toString())
        // Joins area and address directly, with no separator between them.
        findViewById<TextView>(R.id.tv_self_mention_address).text = "${orderItem.self_pick_area}${orderItem.self_pick_address}"
        // A stored value other than "1" or "2" leaves both indicators unselected until the user
        // taps an option.
        selectedWay = orderItem.select_express_ways
        refreshSelectState()
    }

    private fun initListener() {
        // 点击间隔需超过 600 毫秒才响应
        val closeView = findViewById<ImageView>(R.id.iv_close)
        closeView.setOnClickListener {
            // Each view keeps its own last accepted time, so taps on different views within 600 ms
            // are still handled. A rejected tap does not refresh the timestamp, so the gate counts
            // from the last accepted tap.
            if (System.currentTimeMillis() - closeView.getLastClickTime() > 600) {
                closeView.setLastClickTime(System.currentTimeMillis())
                dismiss()
            }
        }
        val expressSelectView = findViewById<ImageView>(R.id.iv_express_delivery_select)
        expressSelectView.setOnClickListener {
            if (System.currentTimeMillis() - expressSelectView.getLastClickTime() > 600) {
                expressSelectView.setLastClickTime(System.currentTimeMillis())
                selectedWay = "1"
                refreshSelectState()
            }
        }
        val expressTextView = findViewById<TextView>(R.id.tv_express_delivery)
        expressTextView.setOnClickListener {
            if (System.currentTimeMillis() - expressTextView.getLastClickTime() > 600) {
                expressTextView.setLastClickTime(System.currentTimeMillis())
                selectedWay = "1"
                refreshSelectState()
            }
        }
        val selfMentionSelectView = findViewById<ImageView>(R.id.iv_self_mention_select)
        selfMentionSelectView.setOnClickListener {
            if (System.currentTimeMillis() - selfMentionSelectView.getLastClickTime() > 600) {
                selfMentionSelectView.setLastClickTime(System.currentTimeMillis())
                selectedWay = "2"
                refreshSelectState()
            }
        }
        val selfMentionTextView = findViewById<TextView>(R.id.tv_self_mention)
        selfMentionTextView.setOnClickListener {
            if (System.currentTimeMillis() - selfMentionTextView.getLastClickTime() > 600) {
                selfMentionTextView.setLastClickTime(System.currentTimeMillis())
                selectedWay = "2"
                refreshSelectState()
            }
        }
        val confirmView = findViewById<TextView>(R.id.tv_confirm)
        confirmView.setOnClickListener {
            if (System.currentTimeMillis() - confirmView.getLastClickTime() > 600) {
                confirmView.setLastClickTime(System.currentTimeMillis())
                // With an unchanged choice the dialog just closes; either way it is dismissed.
                if (selectedWay != orderItem.select_express_ways) {
                    listener(orderItem, selectedWay)
                }
                dismiss()
            }
        }
    }

    private fun refreshSelectState() {
        // The safe calls skip the update when a view is not found in the layout.
        findViewById<ImageView?>(R.id.iv_express_delivery_select)?.isSelected = this.selectedWay == "1"
        findViewById<ImageView?>(R.id.iv_self_mention_select)?.isSelected = this.selectedWay == "2"
    }
}
