/*
 * Draws a page counter such as "3/8" over a filled shape with a round left end and a square right
 * end. onMeasure fixes the view size from config and, on its first pass, works out the text sizes
 * and positions. onLayout rebuilds the shape for the laid-out size. onDraw fills the shape in
 * normalColor, then draws the one-based current page in selectedColor at the larger size and
 * "/total" at the smaller size on one shared baseline.
 */
package com.zenbevio.commonlib.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.zenbevio.commonlib.R
import com.youth.banner.indicator.BaseIndicator

/**
 * @description: 数字轮播图的指示器
 */
class NumberIndicator : BaseIndicator {

    /**
     * Set once in onMeasure with integer arithmetic: normalWidth 160 gives 160*6/16 = 60 for the
     * page number and 160*3/5 = 96 for "/total".
     */
    private var currentTextX = 0f
    private var sizeTextX = 0f

    private var selectedTextSize = 0f
    private var normalTextSize = 0f
    private var textY = 0f

    private lateinit var rectF: RectF
    private lateinit var path: Path

    constructor(context: Context?) : super(context) {
        initShapes()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initShapes()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initShapes()
    }
    private fun initShapes() {
        rectF = RectF()
        path = Path()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With zero or one page nothing is drawn beyond what the base class draws.
        if (config.indicatorSize <= 1) return

        canvas?.run {

            mPaint.color = config.normalColor
            drawPath(path, mPaint)

            mPaint.color = config.selectedColor
            mPaint.textSize = selectedTextSize
            drawText((config.currentPosition + 1).toString(), currentTextX, textY, mPaint)
            mPaint.textSize = normalTextSize
            drawText("/" + config.indicatorSize, sizeTextX, textY, mPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        path.reset()
        // With height 40, the path starts at (20, 40) and arcs 180° clockwise through (0, 20) to
        // (20, 0) along the left half of a 40×40 circle. It then runs to the top-right and
        // bottom-right corners and closes.
        path.moveTo((height / 2).toFloat(), height.toFloat())
        rectF.set(0f, 0f, height.toFloat(), height.toFloat());
        path.arcTo(rectF, 90f, 180f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored, so the view is always config.normalWidth by
        // config.height.
        setMeasuredDimension(config.normalWidth, config.height)
        // 首次测量时计算文字位置和大小
        if(currentTextX == 0f) {
            currentTextX = (config.normalWidth * 6 / 16).toFloat();
            sizeTextX = (config.normalWidth * 3 / 5).toFloat();
            selectedTextSize = context.resources.getDimensionPixelOffset(R.dimen.px_34).toFloat()
            normalTextSize = context.resources.getDimensionPixelOffset(R.dimen.px_26).toFloat()
            mPaint.textSize = selectedTextSize;
            val fontMetrics: Paint.FontMetrics = mPaint.getFontMetrics();
            // Offset from the vertical centre to the baseline, measured at the larger size: top
            // -30 and bottom 8 give 38/2 - 8 = 11, so height 40 puts textY at 31. The smaller
            // "/total" uses the same baseline.
            val baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            textY = config.height / 2 + baseline;
        }

    }
}
