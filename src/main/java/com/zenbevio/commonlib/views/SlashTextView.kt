/*
 * A TextView that draws a straight line from the top-left to the bottom-right corner of its
 * canvas, over its text and background. The line's paint is built only from XML attributes:
 * line_width falls back to the px_2 dimension and line_color to color_text_gray. A view created in
 * code without an AttributeSet therefore never draws the line.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zenbevio.commonlib.R

// 创建一个斜杠
class SlashTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    private lateinit var paint: Paint

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SlashTextView)
            val defaultLineWidth = context.resources.getDimensionPixelOffset(R.dimen.px_2)
            val lineWidth = a.getDimensionPixelOffset(R.styleable.SlashTextView_line_width, defaultLineWidth)
            val lineColor = a.getColor(R.styleable.SlashTextView_line_color, ContextCompat.getColor(context, R.color.color_text_gray))
            // Recycled only after both values are read, since a TypedArray must not be used once
            // recycled.
            a.recycle()

            // 初始化画笔
            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = lineColor // 设置画笔颜色  @android:color/transparent 为透明
                strokeWidth = lineWidth.toFloat()
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // 注意：super必须放在最顶端，因为super中会画textView的前景和背景，直接影响画斜杠后绘制到底要插入到哪一层
        super.onDraw(canvas)

        canvas?.let { // 危险操作：外部可能传null下来
            // 没有xml属性时画笔未初始化，不绘制斜杠
            if (this::paint.isInitialized) {
                // The end point is the canvas width and height, so on a 100x40 canvas the line
                // runs from (0,0) to (100,40), ignoring padding.
                canvas.drawLine(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    paint
                )
            }
        }
    }
}
