/*
 * EditText helpers that set letter spacing, read text without nulls, toggle masked and plain
 * display, and cap input length. The two top-level functions at the end are Java-friendly forms of
 * the extensions.
 */
package app.util

import android.text.Editable
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.widget.EditText
import androidx.annotation.DimenRes
import com.zenbevio.commonlib.R

fun EditText.changeLetterSpacing(s: Editable?, spacing: Float) {
    // Letter spacing is in ems; empty or null text gets 0, otherwise spacing applies, e.g. 0.1 for
    // "ab".
    letterSpacing = if (s == null || s.isEmpty()) 0f else spacing
}

/**
 * 设置输入框字体间距
 * @param s
 * @param resId
 */
fun EditText.changeLetterSpacingRes(s: Editable?, @DimenRes resId: Int = R.dimen.text_spacing_3_point) {
    val typedValue = TypedValue()
    // typedValue.float reads the raw data as a float, so the resource must be stored as a plain
    // float, not as a dimension with a unit.
    resources.getValue(resId, typedValue, true)
    changeLetterSpacing(s, typedValue.float)
}

/**
 * 获取输入文本
 */
fun EditText.getInputText(): String = this.text?.let { it.toString() } ?: ""

/**
 * 获取字符串，如为null则返回空
 */
fun Editable?.toStringOrEmpty(): String {
    this?.let { return this.toString() } ?: return ""
}

/**
 * 以明文显示输入内容
 */
fun EditText.hidePassword() {
    // Shows the characters as typed.
    transformationMethod = HideReturnsTransformationMethod.getInstance()
    // Moves the cursor back to the end after the display mode changes.
    setSelection(text.length)
}

/**
 * 设置输入的最大长度
 */
fun EditText.setMaxLength(maxLength: Int) {
    // Replaces all existing input filters, not just a previous length limit.
    filters = arrayOf<InputFilter>(
        InputFilter.LengthFilter(maxLength)
    )
}

/**
 * 将光标移动到文字最后
 */
fun EditText.setSelectionEnd() {
    // Any exception from setSelection is printed and ignored.
    try {
        setSelection(this.text.length)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 以密码形式显示输入内容
 */
fun EditText.showPassword() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    setSelection(text.length)
}

@JvmName("inputTextOf")
fun getInputText(editText: EditText): String = editText.getInputText()

@JvmName("selectionEndOf")
fun setSelectionEnd(editText: EditText) = editText.setSelectionEnd()
