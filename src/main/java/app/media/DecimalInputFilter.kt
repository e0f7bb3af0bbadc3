package app.media

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets through an edit only when the resulting amount has at most two decimals.
 */
class DecimalInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val dot = result.indexOf('.')
        return if (dot >= 0 && result.length - dot - 1 > 2) "" else null
    }
}
