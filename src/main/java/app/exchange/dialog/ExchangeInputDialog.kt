/*
 * Collects an exchange amount in a dialog. On every edit it keeps the typed text at or below
 * inputLimit and normalizes it to at most two decimals. On confirm it checks that the amount is a
 * positive multiple of unitAmount * multiple. A valid amount opens
 * ExchangeTipsDialog.showConfirmExchange, and only when that dialog is confirmed does
 * ResultListener.onConfirm receive the amount and quantity and this dialog close. launcher.show
 * must fill the fields and views before show(), because the checks read inputLimit, unitAmount,
 * multiple and etNum.inputType.
 */
package app.exchange.dialog

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.statusdialog.BaseDialog
import app.util.ToastUtils
import app.util.formatNumber
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import java.math.BigDecimal

/**
 * The constructor is private; use launcher.show, which sets the limits and input type before
 * showing.
 */
class ExchangeInputDialog private constructor(context: Context) : BaseDialog(context) {

    private lateinit var tvContent: TextView
    private lateinit var etNum: EditText
    private lateinit var errText: TextView

    private var resultListener: ResultListener? = null

    private var maxAvailable:Double = 0.0
    /**
     * Upper bound for the typed value; validateInput replaces any larger input with this value.
     */
    private var inputLimit:Double = 0.0
    /**
     * unitAmount and multiple define the step size: the amount must divide evenly by their
     * product, and quantity is the amount divided by it.
     */
    private var unitAmount:Double = 0.0
    private var multiple:Double = 0.0
    private var defaultText:String = ""
    private var exchangeSubject:String = ""
    private var exchangeObject:String = ""

    override fun getTheme(): Int = R.style.tra_dialog_center

    override fun getLayoutId(): Int = R.layout.tra_dialog_exchange_input_tips

    override fun initView(view: View) {
        tvContent = view.findViewById(R.id.tv_content)
        etNum = view.findViewById(R.id.et_num)
        errText = view.findViewById(R.id.tv_error_text)
        // Every edit goes through validateInput. When that rewrites the text via setInputText,
        // this watcher fires again, but the second pass sees text that is already normal and stops
        // without another rewrite.
        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
               s?.let {
                    validateInput(it.toString())
                }
            }
        })
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val text = etNum.text.toString()
            if (text.isEmpty()){
                ToastUtils.showToast("请输入要兑换的数量")
                return@setOnClickListener
            }

            try {
                val num = text.toDouble()
                // The amount must be a multiple of unitAmount * multiple
                val remainder = BigDecimal.valueOf(num)
                    .remainder(BigDecimal.valueOf(unitAmount).multiply(BigDecimal.valueOf(multiple)))
                // BigDecimal.valueOf works from each double's shortest decimal text, so 0.3 with
                // step 0.1 leaves 0 rather than a binary leftover, while 2.5 with step 1.0 leaves
                // 0.5 and shows the hint as the error. A zero step makes remainder throw
                // ArithmeticException, which the catch only prints.
                if (remainder.signum() > 0) {
                    errText.visibility=View.VISIBLE
                    errText.text=etNum.hint
                    return@setOnClickListener
                }else{
                    errText.visibility=View.GONE
                }

              if (num > 0){
                  // Quantity is the number of steps: 3.0 with unitAmount 0.5 and multiple 2 gives
                  // 3.0 / 1.0 = 3.0.
                  showConfirmDialog(num,num/(unitAmount*multiple))
              }else{
                  ToastUtils.showToast("请输入大于0的数量")
              }

            }catch (e: Exception){
                e.printStackTrace()
            }

        }

    }

    private fun showConfirmDialog(amount:Double, quantity:Double){
        // exchangeObject is passed as objectName and exchangeSubject as subjectName. The tips
        // dialog dismisses itself before this lambda runs, so confirming closes both dialogs after
        // the listener has been told.
        ExchangeTipsDialog.showConfirmExchange(context,exchangeObject, exchangeSubject,amount,quantity) {
            resultListener?.onConfirm(amount,quantity)
            dismiss()
        }
    }

    // Caps the input at the limit, then normalizes it: a leading dot becomes "0.",
    // at most two decimals are kept and leading zeros are dropped.
    private fun validateInput(inputText: String) {
        // Empty text is left as it is, so clearing the field never turns into "0".
        if (TextUtils.isEmpty(inputText)) return

        try {
            val currentValue = inputText.toDouble()
            if (currentValue > inputLimit) {
                // Compares the whole inputType to the decimal setting chosen in launcher.show. In
                // integer mode the limit is cut to its whole part, so 99.9 becomes "99". The
                // return skips normalizing here; the rewrite triggers another pass that does it.
                if (etNum.inputType == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)){
                    setInputText(formatNumber(inputLimit))
                }else{
                    setInputText(inputLimit.toLong().toString())
                }
                return
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        var processedText = inputText
        if (processedText.startsWith(".")) {
            processedText = processedText.replace(".", "0.")
        }

        if (processedText.contains(".")) {
            val dotIndex = processedText.indexOf(".")
            // Keeps at most two digits after the dot: "1.234" has its dot at index 1 and length 5,
            // and 1 < 2, so it becomes "1.23".
            if (dotIndex < processedText.length - 3) {
                processedText = processedText.substring(0, dotIndex + 3)
            }
        }

        // Strips all leading zeros unless the text starts with "0.": "007" becomes "7", and "000"
        // becomes empty, which the next check turns into "0".
        if (processedText.length > 1 && processedText.startsWith("0") && !processedText.startsWith("0.")) {
            processedText = processedText.replaceFirst("^(0+)".toRegex(), "")
        }

        if (TextUtils.isEmpty(processedText)) {
            processedText = "0"
        }
        // Rewriting only when the text changed is what lets the watcher's re-entry stop.
        if (processedText != inputText) {
            setInputText(processedText)
        }
    }

    private fun setInputText(text: String) {
        try {
            etNum.setText(text)
            // Puts the cursor at the end after the replacement.
            etNum.setSelection(text.length)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    companion object launcher {
        fun show(
            context: Context,
            maxAvailable:Double,
            unitAmount:Double,
            multiple:Double,
            limitAmount: Double,
            exchangeSubject:String,
            exchangeObject:String,
            listener: ResultListener){
            // The apply block reads tvContent and etNum straight after construction, so those
            // views must already be bound by initView at that point.
            ExchangeInputDialog(context).apply {
                this.maxAvailable = maxAvailable
                this.inputLimit = limitAmount
                this.unitAmount = unitAmount
                this.multiple = multiple
                SpanUtils.with(tvContent)
                        .append("您目前最多可兑换")
                    .append(formatNumber(maxAvailable)).setForegroundColor(ContextCompat.getColor(context, R.color.tra_dialog_exchange_confirm))
                    .append(exchangeObject)
                    .create()
                etNum.hint ="请输入${formatNumber((unitAmount*multiple) as Double?)}的倍数兑换"
                this.exchangeObject = exchangeObject
                this.exchangeSubject = exchangeSubject
                // Decimal input is enabled only when formatNumber renders unitAmount with a dot;
                // otherwise only digits can be typed, and validateInput checks this same
                // inputType.
                if (formatNumber(unitAmount as Double?).contains(".")){
                    etNum.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }else{
                    etNum.inputType = InputType.TYPE_CLASS_NUMBER
                }
                this.resultListener = listener
            }.show()
        }
    }


    interface ResultListener {
        fun onConfirm(amount:Double, quantity:Double)
    }
}
