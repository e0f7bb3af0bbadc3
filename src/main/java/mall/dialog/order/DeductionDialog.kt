/*
 * Shows a bottom dialog where the user chooses whether to apply a yellow-scallop deduction to an
 * order item and how many units to use. The count is capped at the smaller of the item's maximum
 * and the user's balance. onCreate builds the view and computes the cap, attaches the listeners,
 * then seeds the field with the item's current count. Every programmatic change goes through
 * setCountText, which raises skipTextChange so the text watcher ignores its own edit. Typed values
 * above the cap are clamped by the watcher. Confirm calls listener only when the resulting count
 * differs from orderItem.yscalllopCount, then dismisses.
 */
package mall.dialog.order

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.callback.TextWatcherAdapter2
import app.util.getFormattedString
import app.util.getInputText
import app.util.setMaxLength
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd
import app.util.showBottomParams
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.OrderItem

/**
 * 使用黄扇贝抵扣对话框
 */
class DeductionDialog(
    context: Context,
    val orderItem: OrderItem,
    val listener: (orderItem: OrderItem, yellowScallop: Int) -> Unit
) : Dialog(context, R.style.AnimatorDialogStyle), View.OnClickListener {

    /**
     * Whether the "use" option is selected. It starts true only when the user's balance is
     * positive, is toggled by the option clicks, and at confirm decides between the typed count
     * and 0.
     */
    private var useDeduction = false
    /**
     * One-shot flag raised by setCountText so the watcher skips exactly the next text change, the
     * one caused by the programmatic setText. The watcher itself clears it.
     */
    private var skipTextChange = false
    /**
     * Upper bound for the count, set in initView and read by the watcher and by increaseCount.
     */
    private var maxCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_deduction)
        showBottomParams()
        initView()
        initListener()
        // Runs after initListener so the watcher is already attached and consumes the flag set
        // here. Otherwise the flag would stay raised and the user's first edit would bypass the
        // clamp.
        setCountText(orderItem.yscalllopCount.toString())
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_available_count).text =
            getFormattedString(R.string.mall_yellow_scallop_be_usable, orderItem.yscallop_max)
        findViewById<TextView>(R.id.tv_balance).text =
            getFormattedString(R.string.mall_yellow_scallop_balance, orderItem.userYellowScallopCount)
        useDeduction = orderItem.userYellowScallopCount > 0
        refreshSelectState()
        // Takes the smaller of the two values. For example, yscallop_max 50 and balance 30 give
        // 30; when they are equal, the else branch yields the same number.
        maxCount = if (orderItem.yscallop_max > orderItem.userYellowScallopCount) {
            orderItem.userYellowScallopCount
        } else {
            orderItem.yscallop_max
        }
        // Limits typed digits to the length of maxCount. A cap of 30 allows two digits, so 99 can
        // be typed and is then clamped by the watcher; a cap of 0 allows one digit.
        findViewById<EditText>(R.id.et_edit_count).setMaxLength(maxCount.toString().length)
    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_edit_count).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (skipTextChange) {
                    skipTextChange = false
                    return
                }
                val text = s.toString()
                // Empty text passes through so the user can clear the field; confirm treats an
                // empty field as 0.
                if (!TextUtils.isEmpty(text) && text.toInt() > maxCount) {
                    // Goes through setCountText so this replacement does not trigger the clamp
                    // again.
                    setCountText(maxCount.toString())
                }
            }
        })
        findViewById<TextView>(R.id.tv_use_deduction).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.iv_use_deduction_select).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.iv_not_use_deduction_select).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_self_mention).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.iv_sub_count).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add_count).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener(this)
    }

    private fun increaseCount() {
        val countText = findViewById<EditText>(R.id.et_edit_count).getInputText()
        if (TextUtils.isEmpty(countText)) {
            // From an empty field the first step is 1, or 0 when the cap is 0, so the count never
            // exceeds maxCount.
            if (maxCount > 0) {
                setCountText("1")
            } else {
                setCountText("0")
            }
        } else {
            var count = countText.toInt()
            // At the cap the tap is ignored and the text is left unchanged.
            if (count < maxCount) {
                count++
                setCountText("$count")
            }
        }
    }

    private fun decreaseCount() {
        val countText = findViewById<EditText>(R.id.et_edit_count).getInputText()
        if (TextUtils.isEmpty(countText)) {
            setCountText("0")
        } else {
            var count = countText.toInt()
            // The count stops at 0; a tap at 0 does nothing.
            if (count > 0) {
                count--
                setCountText("$count")
            }
        }
    }

    private fun setCountText(text: String) {
        // Raised before setText because setText fires the watcher synchronously.
        skipTextChange = true
        findViewById<EditText>(R.id.et_edit_count).setText(text)
        // Keeps the cursor after the last digit so further typing appends.
        findViewById<EditText>(R.id.et_edit_count).setSelectionEnd()
    }

    private fun refreshSelectState() {
        findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected = this.useDeduction
        findViewById<ImageView>(R.id.iv_not_use_deduction_select).isSelected = !this.useDeduction
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_use_deduction, R.id.iv_use_deduction_select -> {
                useDeduction = true
                findViewById<EditText>(R.id.et_edit_count).isEnabled = true
                findViewById<ImageView>(R.id.iv_sub_count).isEnabled = true
                findViewById<ImageView>(R.id.iv_add_count).isEnabled = true
                refreshSelectState()
            }
            R.id.iv_not_use_deduction_select, R.id.tv_self_mention -> {
                useDeduction = false
                findViewById<EditText>(R.id.et_edit_count).isEnabled = false
                findViewById<ImageView>(R.id.iv_sub_count).isEnabled = false
                findViewById<ImageView>(R.id.iv_add_count).isEnabled = false
                refreshSelectState()
            }
            R.id.iv_close -> {
                dismiss()
            }
            R.id.iv_sub_count -> {
                decreaseCount()
            }
            R.id.iv_add_count -> {
                increaseCount()
            }
            R.id.tv_confirm -> {
                // Reports only a change. With yscalllopCount 10, entering 10 dismisses silently
                // and entering 5 calls listener with 5. An empty field or the "not use" choice
                // reports 0, but only if the stored count was nonzero.
                if (useDeduction) {
                    val countText = findViewById<EditText>(R.id.et_edit_count).getInputText()
                    if (TextUtils.isEmpty(countText)) {
                        if (orderItem.yscalllopCount != 0) {
                            listener(orderItem, 0)
                        }
                    } else if (countText.toInt() != orderItem.yscalllopCount) {
                        listener(orderItem, countText.toInt())
                    }
                } else {
                    if (orderItem.yscalllopCount != 0) {
                        listener(orderItem, 0)
                    }
                }
                // Dismisses whether or not the listener was called.
                dismiss()
            }
            else -> {

            }
        }
    }
}
