/*
 * Restricts an EditText's numeric entry: a custom filter rejects leading zeros, and a length
 * filter caps the text at six characters.
 */
package app.media

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

object InputFilterHelper {
    val instance: InputFilterHelper
        get() = this


    /**
     * Returning "" drops the typed text and returning null accepts it unchanged. For example,
     * typing 0 into an empty field is dropped, typing 0 in front of "5" is dropped, and with "0"
     * already present any character typed after it is dropped.
     */
    private val zeroFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // 输入0时使用
            if (source == "0") {
                if (dest.isEmpty()) {//为空，过滤掉
                    return ""
                }
            }
            // 在首位输入0，过滤掉
            if (source == "0" && dstart == 0) {
                return ""
            }
            // 已有0，输入时字符长度为1,1位为0的禁止输入
            if (dest.toString() == "0" && dstart == 1) {
                return ""
            }
            return null
        }
    }
    /**
     * @param editText 目标输入框
     */
    fun applyFilters(editText: EditText?) {
        // Replaces any filters already on the field; a null EditText is ignored.
        editText?.filters = arrayOf(zeroFilter, InputFilter.LengthFilter(6))
    }
}
