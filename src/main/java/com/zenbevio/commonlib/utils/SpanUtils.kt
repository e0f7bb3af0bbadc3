package com.zenbevio.commonlib.utils

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.LeadingMarginSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.TextView

/**
 * Builds styled text piece by piece: each setter styles the text of the last append(), and
 * create() puts the result on the TextView given to with().
 */
class SpanUtils private constructor(private val textView: TextView?) {

    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2
        const val ALIGN_TOP = 3

        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }

    private val builder = SpannableStringBuilder()
    private var text: CharSequence? = null
    private var spaceSize = -1
    private var spaceColor = Color.TRANSPARENT
    private var foregroundColor: Int? = null
    private var backgroundColor: Int? = null
    private var fontSize = -1
    private var fontSizeIsDp = false
    private var isBold = false
    private var clickSpan: ClickableSpan? = null
    private var marginLeft = -1

    fun append(text: CharSequence): SpanUtils {
        apply()
        this.text = text
        return this
    }

    fun appendSpace(size: Int): SpanUtils = appendSpace(size, Color.TRANSPARENT)

    fun appendSpace(size: Int, color: Int): SpanUtils {
        apply()
        spaceSize = size
        spaceColor = color
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        foregroundColor = color
        return this
    }

    fun setBackgroundColor(color: Int): SpanUtils {
        backgroundColor = color
        return this
    }

    fun setFontSize(size: Int): SpanUtils = setFontSize(size, false)

    fun setFontSize(size: Int, isDp: Boolean): SpanUtils {
        fontSize = size
        fontSizeIsDp = isDp
        return this
    }

    /** Leading margin of the current span's paragraph, in pixels. */
    fun setMarginLeft(px: Int): SpanUtils {
        marginLeft = px
        return this
    }

    fun setBold(): SpanUtils {
        isBold = true
        return this
    }

    /** Kept for callers; the text is laid out on its baseline. */
    fun setVerticalAlign(align: Int = ALIGN_CENTER): SpanUtils = this

    fun setClickSpan(color: Int, underlineText: Boolean, listener: View.OnClickListener?): SpanUtils {
        textView?.movementMethod = LinkMovementMethod.getInstance()
        textView?.highlightColor = Color.TRANSPARENT
        clickSpan = object : ClickableSpan() {
            override fun updateDrawState(paint: TextPaint) {
                paint.color = color
                paint.isUnderlineText = underlineText
            }

            override fun onClick(widget: View) {
                listener?.onClick(widget)
            }
        }
        return this
    }

    fun create(): SpannableStringBuilder {
        apply()
        textView?.text = builder
        return builder
    }

    private fun apply() {
        if (spaceSize >= 0) {
            val start = builder.length
            builder.append("< >")
            builder.setSpan(SpaceSpan(spaceSize, spaceColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spaceSize = -1
        }
        val current = text ?: return
        val start = builder.length
        builder.append(current)
        val end = builder.length
        val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        foregroundColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flag) }
        backgroundColor?.let { builder.setSpan(BackgroundColorSpan(it), start, end, flag) }
        if (fontSize != -1) builder.setSpan(AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag)
        if (isBold) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, flag)
        clickSpan?.let { builder.setSpan(it, start, end, flag) }
        if (marginLeft != -1) builder.setSpan(LeadingMarginSpan.Standard(marginLeft, 0), start, end, flag)
        text = null
        foregroundColor = null
        backgroundColor = null
        fontSize = -1
        fontSizeIsDp = false
        isBold = false
        clickSpan = null
        marginLeft = -1
    }

    /** A blank gap of a fixed width in pixels. */
    private class SpaceSpan(private val width: Int, private val color: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            if (color == Color.TRANSPARENT) return
            val old = paint.color
            paint.color = color
            canvas.drawRect(x, top.toFloat(), x + width, bottom.toFloat(), paint)
            paint.color = old
        }
    }
}
