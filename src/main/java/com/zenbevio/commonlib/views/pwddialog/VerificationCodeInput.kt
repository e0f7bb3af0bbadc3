/*
 * A numeric password field capped at six characters by its length filter; a text watcher hands the
 * text to the registered listener each time the content reaches exactly six, and clear() empties
 * it for another try.
 */
package com.zenbevio.commonlib.views.pwddialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 6位数字密码输入：输满6位时通知 OnCompleteListener；clear() 清空重输。
 */
class VerificationCodeInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnCompleteListener {
        fun onComplete(content: String)
    }

    private var listener: OnCompleteListener? = null

    init {
        // The number class with the password variation masks the digits and asks for a numeric
        // keyboard.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This fires only at length six. clear() drops the length to 0, so it reports
                // nothing, and a later edit back up to six digits reports again.
                if (s?.length == LENGTH) listener?.onComplete(s.toString())
            }
        })
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        this.listener = listener
    }

    fun clear() {
        setText("")
    }

    companion object {
        private const val LENGTH = 6
    }
}
