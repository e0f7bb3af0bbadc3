/*
 * A TextView that centres its left, top or right compound drawable together with its text as one
 * block, by shifting the canvas before the normal TextView drawing runs. initAttributes reads a
 * forced image size and an extra vertical padding from the ImageRadioButton styleable. When that
 * size is positive, onDraw applies it as the drawable's bounds once, on the first draw. Each
 * drawable slot then gets an offset from the drawable size, compoundDrawablePadding and the
 * measured text size.
 */
package com.zenbevio.commonlib.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenbevio.commonlib.R

/**
 * 带图片的文字，图片与文字作为整体居中绘制
 */
class ImageTextView : AppCompatTextView {

    /**
     * With no AttributeSet only textBounds is created, so imageSize and drawablePadding stay 0 and
     * intrinsic drawable sizes are used.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Pixel size forced on the drawable; -1 when the attribute is absent, and only a value above 0
     * changes the bounds.
     */
    private var imageSize = 0
    /**
     * Used only for the top drawable, where it is subtracted from the vertical offset; it is
     * separate from compoundDrawablePadding.
     */
    private var drawablePadding = 0

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Allocated once here because onDraw writes the text bounds into it on every top-drawable
        // draw.
        textBounds = Rect()
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ImageRadioButton)
            imageSize =
                typedArray.getDimensionPixelOffset(R.styleable.ImageRadioButton_image_radio_size, -1)
            drawablePadding =
                typedArray.getDimensionPixelOffset(
                    R.styleable.ImageRadioButton_image_radio_padding_size,
                    0
                )
            typedArray.recycle()
        }
    }

    /**
     * Shared by all three slots, so only the first non-null slot in left, top, right order gets
     * the forced bounds, and setCompoundDrawables is not called again on later draws.
     */
    private var boundsApplied = false
    private lateinit var textBounds: Rect

    override fun onDraw(canvas: Canvas) {
        val compoundDrawables = compoundDrawables
        if (compoundDrawables != null) {
            // 如果左侧有显示icon，并且没有设置宽度，那么获取drawable 的固有宽度
            compoundDrawables[0]?.let {
                // Example: imageSize 48, compoundDrawablePadding 8, text width 100 and view width
                // 300 give contentWidth 156, so the canvas moves right by (300 - 156) / 2 = 72.
                val drawableWidth = if (imageSize > 0) {
                    if (!boundsApplied) {
                        boundsApplied = true
                        it.setBounds(0, 0, imageSize, imageSize)
                        // 设置宽高后，重新赋值给起始方法
                        setCompoundDrawables(it, null, null, null)
                    }
                    imageSize
                } else {
                    // When imageSize is 0 or -1, the drawable's own width is used.
                    it.intrinsicWidth
                }
                val contentWidth =
                    drawableWidth + compoundDrawablePadding + paint.measureText(text.toString())
                // 绘制内容块居中
                canvas.translate((width - contentWidth) / 2, 0f)
            }
            // 如果上侧有显示icon，并且没有设置宽高，那么获取drawable 的固有高度
            compoundDrawables[1]?.apply {
                // Passing null for the other slots leaves this top drawable as the only one set.
                val drawableHeight = if (imageSize > 0) {
                    if (!boundsApplied) {
                        boundsApplied = true
                        setBounds(0, 0, imageSize, imageSize)
                        // 设置宽高后，重新赋值给起始方法
                        setCompoundDrawables(null, this, null, null)
                    }
                    imageSize
                } else {
                    intrinsicHeight
                }
                // These are the tight glyph bounds of the current text, not the font line height.
                paint.getTextBounds(text.toString(), 0, text.toString().length, textBounds)
                // Example: height 200, drawable 48, padding 8 and text bounds 30 tall give 86, so
                // the shift is (200 - 86) / 2 = 57, minus drawablePadding.
                val contentHeight =
                    drawableHeight + compoundDrawablePadding + (textBounds.bottom - textBounds.top)
                // 绘制内容块居中
                canvas.translate(0F, (height - contentHeight) / 2F - drawablePadding)
            }
            // 如果右侧有显示icon，并且没有设置宽度，那么获取drawable 的固有宽度
            compoundDrawables[2]?.let {
                val drawableWidth = if (imageSize > 0) {
                    if (!boundsApplied) {
                        boundsApplied = true
                        it.setBounds(0, 0, imageSize, imageSize)
                        // 设置宽高后，重新赋值给起始方法
                        setCompoundDrawables(null, null, it, null)
                    }
                    imageSize
                } else {
                    it.intrinsicWidth
                }
                // Same width sum as the left case, but the canvas moves left by half the spare
                // width.
                val contentWidth =
                    drawableWidth + compoundDrawablePadding + paint.measureText(text.toString())
                // 绘制内容块居中
                canvas.translate(-(width - contentWidth) / 2F, 0F)
            }
        }
        // Everything TextView draws here, text and drawables, lands in the translated coordinate
        // space.
        super.onDraw(canvas)
    }
}
