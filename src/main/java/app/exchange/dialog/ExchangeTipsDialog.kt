/*
 * Shows one centered dialog layout with a title, content, confirm and cancel for several exchange
 * situations. Each launcher function builds a new instance, fills the texts and an optional
 * confirm listener inside apply, then calls show(). Cancel only dismisses, while confirm dismisses
 * and then runs confirmClickListener when one was set. ExchangeInputDialog uses
 * showConfirmExchange as the last step before reporting an amount, and showTips reports a finished
 * exchange.
 */
package app.exchange.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.ui.statusdialog.BaseDialog
import app.util.formatNumber
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R

/**
 * The constructor is private, so instances come only from the launcher functions, which fill the
 * views before show().
 */
class ExchangeTipsDialog private constructor(context: Context) : BaseDialog(context) {

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var groupOnlyConfirm: Group

    /**
     * Assigned inside apply before show(), so it is already in place when any click can happen.
     */
    private var confirmClickListener: View.OnClickListener? = null


    override fun getTheme(): Int = R.style.tra_dialog_center

    override fun getLayoutId(): Int = R.layout.tra_dialog_exchange_tips

    override fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        groupOnlyConfirm = view.findViewById(R.id.group_only_confirm)

        // Dismisses before running the listener. showNotStarted and showTips set no
        // listener, so there confirm only closes the dialog.
        tvConfirm.setOnClickListener {
            // Because dismiss runs first, this dialog is already closing when the listener runs;
            // in the exchange flow the listener then dismisses ExchangeInputDialog.
            dismiss()
            confirmClickListener?.onClick(it)
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    companion object launcher {
        @SuppressLint("SetTextI18n")
        fun showNotStarted(context: Context, objectName: String, subjectName: String) {
            // Sets no listener and leaves groupOnlyConfirm visible, unlike showTips.
            ExchangeTipsDialog(context).apply {
                tvTitle.text = "兑换$subjectName"+"活动还没开始"
                tvContent.text = "${objectName}兑换$subjectName"+"活动即将开启，请留意APP通知"
                tvConfirm.text = "知道了"
            }.show()
        }

        fun showConditionNotMet(context: Context, onConfirmClick: View.OnClickListener) {
            ExchangeTipsDialog(context).apply {
                // The caller's listener runs only after this dialog has been dismissed.
                confirmClickListener = onConfirmClick
                tvTitle.text = "您还未达到兑换条件"
                tvContent.text = "请满足兑换条件后再进行兑换操作"
                tvConfirm.text = "查看兑换条件"
            }.show()
        }

        fun showTips(context: Context, amount: Double, exchangeObject: String) {
            ExchangeTipsDialog(context).apply {
                val formatAmount = formatNumber(amount)
                val fullText = "已成功兑换$formatAmount$exchangeObject"
                val spannableString = SpannableString(fullText)
                // indexOf finds the first match. The amount always follows a fixed prefix, so a
                // found index is above zero, and -1 (not found) skips the span.
                // SPAN_INCLUSIVE_INCLUSIVE lets the colour extend to text later inserted at either
                // edge.
                val amountIndex = fullText.indexOf(formatAmount)
                if (amountIndex > 0) {
                    spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.tra_dialog_exchange_confirm)),
                        amountIndex,
                        amountIndex + formatAmount.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                tvTitle.text = "兑换成功"
                tvContent.text = spannableString
                tvConfirm.setText(R.string.confirm)
                // Hides the views of groupOnlyConfirm, which every other launcher leaves visible;
                // no listener is set, so confirm only closes the dialog.
                groupOnlyConfirm.visibility = View.GONE
            }.show()
        }

        @SuppressLint("SetTextI18n")
        fun showInsufficientAmount(context: Context, subjectName: String, onConfirmClick: View.OnClickListener) {
            ExchangeTipsDialog(context).apply {
                // The listener is invoked after dismissal, as with showConditionNotMet.
                confirmClickListener = onConfirmClick
                tvTitle.text = "您的$subjectName"+"数量不足"
                tvContent.text = "请赚取足够数量"+subjectName+"后进行兑换操作哦"
                tvConfirm.text = "如何赚$subjectName"
            }.show()
        }

        @SuppressLint("SetTextI18n")
        fun showConfirmExchange(context: Context, objectName: String,subjectName: String, payNum: Double,getNum: Double, listener: View.OnClickListener) {
            ExchangeTipsDialog(context).apply {
                confirmClickListener = listener
                tvTitle.text = "是否兑换$objectName"
                // payNum is the typed amount and getNum the quantity computed in
                // ExchangeInputDialog. Both pass through formatNumber and use the same confirm
                // colour as the amount in showTips.
                SpanUtils.with(tvContent)
                    .append("确认使用")
                    .append(formatNumber(payNum)).setForegroundColor(ContextCompat.getColor(context, R.color.tra_dialog_exchange_confirm))
                    .append("$subjectName\n兑换")
                    .append(formatNumber(getNum)).setForegroundColor(ContextCompat.getColor(context, R.color.tra_dialog_exchange_confirm))
                    .append("$objectName？")
                    .create()

                tvConfirm.text = "确认兑换"
            }.show()
        }
    }
}
