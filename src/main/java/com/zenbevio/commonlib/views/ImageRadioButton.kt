/*
 * Centres a radio button's left or top compound drawable together with its text by shifting the
 * canvas before the standard drawing runs. An optional size attribute forces the drawable into a
 * square of that many pixels, applied on the first draw. A padding attribute moves the
 * top-drawable layout further up.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.zenbevio.commonlib.R

class ImageRadioButton : AppCompatRadioButton {
    private var imageSize = -1
    private var padding = 0

    private lateinit var mRect: Rect
    /**
     * Shared by the left and top branches, so the square bounds are applied only once per view.
     */
    private var boundsSet = false

    constructor(context: Context) : this(context, null) {
        initAttributes(null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0) {
        initAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initAttributes(attributeSet)
    }

    private fun initAttributes(attributeSet: AttributeSet?) {
        mRect = Rect()
        attributeSet?.run {
            var ta = context.obtainStyledAttributes(this, R.styleable.ImageRadioButton)
            // -1 means no size was given, and onDraw then falls back to the drawable's intrinsic
            // dimensions.
            imageSize = ta.getDimensionPixelOffset(R.styleable.ImageRadioButton_image_radio_size, -1)
            padding = ta.getDimensionPixelOffset(R.styleable.ImageRadioButton_image_radio_padding_size, 0)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        compoundDrawables[0]?.let {
            // 左
            var width: Int
            if (imageSize > 0) {
                if (!boundsSet) {
                    boundsSet = true
                    it.setBounds(0, 0, imageSize, imageSize)
                    setCompoundDrawables(it, null, null, null)
                }
                width = imageSize
            } else {
                width = it.intrinsicWidth
            }
            // Example: a 200 px wide view with a 40 px image, 100 px of text and 10 px drawable
            // padding gives dx = 25, which centres the group horizontally.
            var w = width + paint.measureText(text.toString()) + compoundDrawablePadding
            var dx = (this.width - w) / 2
            canvas.translate(dx, 0f)
        }

        compoundDrawables[1]?.let {
            //顶部
            var height: Int
            if (imageSize > 0) {
                if (!boundsSet) {
                    boundsSet = true
                    it.setBounds(0, 0, imageSize, imageSize)
                    setCompoundDrawables(null, it, null, null)
                }
                height = imageSize
            } else {
                height = it.intrinsicHeight
            }

            text.toString().let {
                paint.getTextBounds(it, 0, it.length, mRect)
                val textHeight = (mRect.bottom - mRect.top)
                val dy = (height + textHeight + compoundDrawablePadding)
                // Text height comes from the text bounds stored in mRect. The image-and-text group
                // is centred vertically, then raised by padding pixels.
                canvas.translate(0f, ((this.height - dy) / 2 - padding).toFloat())
            }
        }

        super.onDraw(canvas)
    }
}
