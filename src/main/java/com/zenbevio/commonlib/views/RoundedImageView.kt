/*
 * Draws the AppCompatImageView image into an offscreen layer, then draws a rounded-rectangle or
 * centred-circle path into that layer in DST_IN mode. Where the path is drawn, the image keeps its
 * pixels weighted by the path's alpha. setRadius and setCircle change the shape and redraw only
 * when the value actually differs. One radius serves as every corner radius and as the circle
 * radius; only the constructor taking a radius sets it up front, and the attribute constructors
 * start at 0.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

@Deprecated("在android 10没有圆角效果")
class RoundedImageView : AppCompatImageView {
    private var circle = false // 外圆
    private var radius = 0f // 圆角大小
    /**
     * Eight values, an x and a y radius for each of the four corners in the order addRoundRect
     * reads them; radius 12 gives 12 in all eight slots.
     */
    private lateinit var radiusArray: FloatArray // 与radius相同
    private var clipPath = Path()
    private var bounds = RectF()
    private var paint = Paint()
    private lateinit var xferMode: PorterDuffXfermode

    constructor(context: Context, radius: Float) : super(context) {
        this.radius = radius
        // radius is assigned before init so radiusArray is built from it rather than from 0.
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        xferMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        radiusArray = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
    }

    fun setCircle(isCircle: Boolean) {
        if (circle != isCircle) {
            this.circle = isCircle
            invalidate()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        bounds.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
        canvas.saveLayer(bounds, paint) // 将canvas绘制的内容保存到一个新建的透明的bitmap上
        super.onDraw(canvas) // 这里就是在透明的图层上绘制一个矩形的bitmap
        clipPath.reset() // 清除上一次绘制的路径
        if (circle) { // 如果是圆
            // Centred on the view with radius as the circle radius, not half the view size: a
            // 200x100 view with radius 30 gets a 60 px wide circle in its middle.
            clipPath.addCircle(
                width / 2.0f,
                height / 2.0f,
                radius,
                Path.Direction.CCW
            )
        } else {
            clipPath.addRoundRect(bounds, radiusArray, Path.Direction.CCW)
        }
        paint.xfermode = xferMode // 设置混合模式
        canvas.drawPath(clipPath, paint) // 混合原有的bitmap和clipPath
        paint.xfermode = null // 清除混合模式
        // Pairs with the saveLayer above and composites the blended layer back onto the view's
        // canvas.
        canvas.restore()
    }

    fun setRadius(radius: Float) {
        if (this.radius != radius) {
            this.radius = radius
            this.radiusArray = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            invalidate()
        }
    }
}
