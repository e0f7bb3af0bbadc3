/*
 * Draws banner page indicators in one left-to-right row with indicatorSpace gaps. The current page
 * is a rounded rectangle selectedWidth wide, and each other page is a circle centered in a
 * normalWidth slot. onMeasure sizes the view to exactly that row. With one page or fewer, nothing
 * is drawn and the measured size is left to the superclass.
 */
package com.zenbevio.commonlib.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

/**
 * Banner 指示器
 */
class BannerIndicator : BaseIndicator {
    constructor(context: Context?) : super(context) {
        initRect()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initRect()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initRect()
    }

    private lateinit var rect: RectF
    private var halfNormalWidth = 0F

    private fun initRect() {
        rect = RectF()
        halfNormalWidth = (config.normalWidth / 2).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count > 1) {
            var left = 0F
            canvas?.let {
                for (i in 0 until count) {
                    if (config.currentPosition == i) {
                        mPaint.color = config.selectedColor
                        rect.set(left, 0F, left + config.selectedWidth, config.height.toFloat())
                        // left moves past the drawn slot plus the gap. For example, with
                        // normalWidth 10, selectedWidth 20, space 5 and page 1 of 3 selected, the
                        // slots start at 0, 15 and 40.
                        left += config.selectedWidth + config.indicatorSpace
                        it.drawRoundRect(rect, config.radius.toFloat(), config.radius.toFloat(), mPaint)
                    } else {
                        mPaint.color = config.normalColor
                        rect.set(left, 0F, left + config.normalWidth, config.height.toFloat())
                        left += config.normalWidth + config.indicatorSpace
                        //画圆
                        it.drawCircle((rect.right + rect.left) / 2, (config.height / 2).toFloat(), (config.height / 2).toFloat(), mPaint)
                    }
                }
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        // Using the same example, 2*5 + 2*10 + 20 gives 50, which matches where the drawn row
        // ends.
        val width = (count - 1) * config.indicatorSpace + (count - 1) * config.normalWidth + config.selectedWidth
        setMeasuredDimension(width, config.height)
    }
}
