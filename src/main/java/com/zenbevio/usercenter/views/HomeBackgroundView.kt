/*
 * Fills the whole view with a vertical four-color gradient whose first two color bands have fixed
 * pixel heights, so they keep their size when the view's height changes. onLayout builds the
 * gradient shader and stores it in the paint, and onDraw only paints the canvas with whatever
 * shader the paint holds. The shader is rebuilt only when the layout changed and the measured
 * height differs from the height last used.
 */
package com.zenbevio.usercenter.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.zenbevio.usercenter.R

/**
 * 类名: HomeBackgroundView
 * 描述: 首页的渐变背景View
 */
class HomeBackgroundView : View {
    private lateinit var paint: Paint
    private lateinit var colors: IntArray

    /**
     * 上次生成渐变时使用的高度
     */
    private var measuredHeightCache = 0

    constructor(context: Context?) : super(context) {
        initPaintAndColors()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaintAndColors()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaintAndColors()
    }

    private fun initPaintAndColors() {
        paint = Paint()
        colors = intArrayOf(
            Color.parseColor("#004B81F7"),
            Color.parseColor("#58A0F7"),
            Color.parseColor("#70DAF8"),
            Color.parseColor("#D1F0FD")
        )
    }

    /**
     * drawPaint covers the whole clip, so before the first layout has set a shader the view is
     * filled with the plain paint.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.drawPaint(paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            if (measuredHeightCache == 0 || measuredHeightCache != measuredHeight) {
                measuredHeightCache = measuredHeight
                // Stops are fractions of the height. For example, if px_96 and px_244 resolved to
                // 96 and 244 pixels and the height were 1000, the stops would be 0, 0.096, 0.34
                // and 1.
                val positions = floatArrayOf(
                    0f,
                    (context.resources.getDimensionPixelOffset(R.dimen.px_96).toFloat() / measuredHeightCache),
                    0f,
                    1f
                )
                // Index 2 starts at 0, so only the px_244 fraction and the previous stop count.
                // The third stop therefore sits px_244 below the second stop, not below the top.
                positions[2] =
                    (context.resources.getDimensionPixelOffset(R.dimen.px_244).toFloat() / measuredHeightCache + positions[1] + positions[2])
                // The gradient runs from y = 0 down to the cached height. CLAMP repeats the end
                // colors beyond that range.
                val shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    measuredHeightCache.toFloat(),
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )
                paint.shader = shader
            }
        }
    }
}
