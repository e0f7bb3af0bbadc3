package app.widget.keyboard

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * In-app digit keyboard for the log-in phone field: while a bound EditText has focus the system
 * input method stays hidden and this pad (1-9, hide, 0, delete) is added to [placeView]; [scrollView]
 * is scrolled up when the field would sit below the pad.
 */
class SafeKeyboard(
    private val context: Context,
    private val placeView: LinearLayout,
    private val rootView: View,
    private val scrollView: View
) {
    /** The pad itself (added to placeView while shown). */
    val keyboardView: View = createPad()

    private var editText: EditText? = null
    private var scrolledBy = 0

    fun bindEditText(et: EditText) {
        editText = et
        et.showSoftInputOnFocus = false
        et.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) showKeyboard(v) else hideKeyboard() }
        et.setOnClickListener { v -> if (v.hasFocus()) showKeyboard(v) }
    }

    fun isShowing(): Boolean = keyboardView.parent != null && keyboardView.visibility == View.VISIBLE

    fun hideKeyboard() {
        val pad = keyboardView
        if (pad.parent == null) return
        pad.visibility = View.GONE
        placeView.removeView(pad)
        if (scrolledBy != 0) {
            scrollView.scrollBy(0, -scrolledBy)
            scrolledBy = 0
        }
    }

    fun release() {
        hideKeyboard()
        editText?.onFocusChangeListener = null
        editText?.setOnClickListener(null)
        editText = null
    }

    private fun showKeyboard(field: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(field.windowToken, 0)
        val pad = keyboardView
        if (pad.parent == null) placeView.addView(pad)
        pad.visibility = View.VISIBLE
        // Once laid out, lift the content so the field's bottom stays above the pad's top.
        rootView.post {
            val fieldPos = IntArray(2).also { field.getLocationInWindow(it) }
            val padPos = IntArray(2).also { pad.getLocationInWindow(it) }
            val overlap = fieldPos[1] + field.height - padPos[1]
            if (overlap > 0) {
                scrollView.scrollBy(0, overlap)
                scrolledBy += overlap
            }
        }
    }

    private fun onKey(key: String) {
        val et = editText ?: return
        val text = et.text ?: return
        val start = et.selectionStart.coerceAtLeast(0)
        val end = et.selectionEnd.coerceAtLeast(0)
        when (key) {
            KEY_HIDE -> hideKeyboard()
            KEY_DELETE -> when {
                start != end -> text.delete(minOf(start, end), maxOf(start, end))
                start > 0 -> text.delete(start - 1, start)
            }
            else -> text.replace(minOf(start, end), maxOf(start, end), key)
        }
    }

    private fun createPad(): View {
        val density = context.resources.displayMetrics.density
        val pad = LinearLayout(context)
        pad.orientation = LinearLayout.VERTICAL
        pad.setBackgroundColor(Color.parseColor("#D1D5DB"))
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf(KEY_HIDE, "0", KEY_DELETE))
        for (row in rows) {
            val line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            for (key in row) {
                val button = TextView(context)
                button.text = key
                button.gravity = Gravity.CENTER
                button.textSize = 20f
                button.setTextColor(Color.BLACK)
                button.setBackgroundColor(if (key.length == 1) Color.WHITE else Color.parseColor("#E5E7EB"))
                button.setOnClickListener { onKey(key) }
                val lp = LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f)
                lp.setMargins(2, 2, 2, 2)
                line.addView(button, lp)
            }
            pad.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        pad.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return pad
    }

    companion object {
        private const val KEY_HIDE = "收起"
        private const val KEY_DELETE = "删除"
    }
}
