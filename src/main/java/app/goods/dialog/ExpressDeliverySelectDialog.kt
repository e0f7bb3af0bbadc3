/*
 * Dialog that chooses between two delivery options, seeded with an amount. A non-zero amount
 * starts with freeEnabled true and the amount already in the field. Zero starts with the other
 * option. The two option icons are mutually exclusive through refreshSelection. Confirm turns the
 * choice into one integer passed to freeCallback, or calls errorCallback and stays open.
 */
package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd
import app.util.showBottomParams
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.mer_dialog_goods_express_delivery_select.*

/**
 * 快递发货选择配送方式弹窗
 */
class ExpressDeliverySelectDialog(context: Context, private var freeAmount: Int) : Dialog(context, R.style.AnimatorDialogStyle), View.OnClickListener {

    /**
     * 包邮标记
     */
    private var freeEnabled: Boolean = false

    /**
     * 确认回调
     */
    private var freeCallback: ((Int) -> Unit)? = null

    // Called instead of closing when the amount option is chosen but the field is empty or parses
    // to 0.
    private var errorCallback: (() -> Unit)? = null

    /**
     * 设置回调
     */
    fun setCallbacks(freeCallback: (Int) -> Unit, errorCallback: () -> Unit) {
        this.freeCallback = freeCallback
        this.errorCallback = errorCallback
    }

    // Listeners are bound before initState. initState only changes fields and selection and fires
    // no callbacks.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mer_dialog_goods_express_delivery_select)
        showBottomParams(this)
        bindClickListeners()
        initState()
    }

    /**
     * 初始化状态
     */
    private fun initState() {
        // For example, freeAmount 15 puts "15" in the field with the cursor at its end and selects
        // iv_select_free. With 0, the field keeps its layout text and iv_select_free_shipping is
        // selected.
        if (freeAmount == 0) {
            // 是否包邮的判断
            freeEnabled = false
        } else {
            freeEnabled = true
            et_free.setText(freeAmount.toString())
            et_free.setSelectionEnd()
        }

        refreshSelection()
    }

    private fun bindClickListeners() {
        tv_cancel.setOnSingleClickListener(this)

        iv_select_free_shipping.setOnSingleClickListener(this)
        tv_select_free_shipping_str.setOnSingleClickListener(this)
        iv_select_free.setOnSingleClickListener(this)
        tv_select_free_str.setOnSingleClickListener(this)
        tv_confirm.setOnSingleClickListener(this)
    }

    override fun onClick(click: View?) {
        when (click?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }

            R.id.iv_select_free_shipping, R.id.tv_select_free_shipping_str -> {
                //是否需要邮费
                freeEnabled = false
                refreshSelection()
            }

            R.id.iv_select_free, R.id.tv_select_free_str -> {
                //是否包邮
                freeEnabled = true
                refreshSelection()
            }

            // With the amount option, "15" gives freeCallback(15), while "" or "0" gives
            // errorCallback and the dialog stays open. With the other option, 0 is sent whatever
            // the field holds.
            R.id.tv_confirm -> {
                if (freeEnabled) {
                    val freeStr = et_free.getInputText()
                    if (TextUtils.isEmpty(freeStr) || freeStr.toInt() == 0) {
                        errorCallback?.invoke()
                        return
                    } else {
                        freeCallback?.invoke(freeStr.toInt())
                    }
                } else {
                    freeCallback?.invoke(0)
                }
                dismiss()
            }
        }
    }

    /**
     * 刷新配送方式选择
     */
    private fun refreshSelection() {
        // Exactly one of the two icons is selected at any time, matching freeEnabled.
        if (freeEnabled) {
            iv_select_free_shipping.isSelected = false
            iv_select_free.isSelected = true
        } else {
            iv_select_free_shipping.isSelected = true
            iv_select_free.isSelected = false
        }
    }

    override fun dismiss() {
        hideKeyboard(context, et_free?.windowToken)
        super.dismiss()
    }
}
