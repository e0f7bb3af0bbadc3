/*
 * Draws a three-step progress bar behind the inflated step layout: three chevron-shaped step
 * backgrounds and a gold indicator that slides between them. layoutSteps derives all geometry
 * once, from the view height and the measured widths of the three child step containers. The
 * animateTo methods then move currentX with a ValueAnimator. On every frame, buildPath reshapes
 * the indicator from currentX and invalidates, so onDraw paints the steps and then the indicator
 * on top. currentX, the three RectFs and arrowWidth are shared by all of these, so layoutSteps
 * must have run before an animation yields meaningful positions.
 */
package com.zenbevio.merchant.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zenbevio.merchant.R

/**
 *    简介 : 发布带货步骤的View
 */
class GoodsStepView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(
        context,
        attrs,
        defStyleAttr
) {
    /**
     * 画笔
     */
    lateinit var paint: Paint

    /**
     *  指示滑块
     */
    lateinit var path: Path

    /**
     *  第一步背景
     */
    lateinit var firstStepPath: Path

    /**
     *  第二步背景
     */
    lateinit var secondStepPath: Path

    /**
     *  第三步背景
     */
    lateinit var thirdStepPath: Path

    /**
     * 第一步区域
     */
    lateinit var firstRectF: RectF

    /**
     * 第二步区域
     */
    lateinit var secondRectF: RectF

    /**
     * 第三步区域
     */
    lateinit var thirdRectF: RectF

    /**
     * 边框宽度
     */
    private var borderWidth: Int = 0

    /**
     * 指示箭头宽度
     */
    private var arrowWidth = 0f

    /**
     * 当前指示箭头位置
     */
    private var currentX = 0f

    /**
     * 正在运行的指示动画
     */
    private var stepAnimator: ValueAnimator? = null

    init {
        init(context, attrs)
    }

    /**
     * Inflates the step children into this layout and allocates every path and rectangle once;
     * borderWidth is the inset applied on each side of the step shapes.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.mer_view_goods_step, this)
        paint = Paint().apply {
            color = Color.parseColor("#E4C79B")
        }
        // Setting a background also makes this ViewGroup run onDraw, which the step shapes depend
        // on.
        setBackgroundColor(Color.parseColor("#F3F4F5"))
        path = Path()
        firstStepPath = Path()
        secondStepPath = Path()
        thirdStepPath = Path()
        firstRectF = RectF()
        secondRectF = RectF()
        thirdRectF = RectF()
        borderWidth = context.resources.getDimensionPixelSize(R.dimen.px_2)
    }

    /**
     * Forces the height to the px_64 dimension whenever the view is attached, overriding the
     * height in the parent's layout params; arrowWidth and every step shape scale with this
     * height.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutParams?.height = context.resources.getDimensionPixelSize(R.dimen.px_64)
    }

    /**
     * Both measure and layout try the geometry pass; only the first call that sees a nonzero
     * height does the work.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        layoutSteps()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        layoutSteps()
    }

    /**
     * Builds the step rectangles and shapes exactly once, because arrowWidth doubles as the done
     * flag, so later size changes do not recompute them. The arrow depth is 38/128 of the height,
     * e.g. 38 px at a height of 128 px. Each later rectangle starts arrowWidth left of the
     * previous right edge (plus border), so its notch nests under the previous arrow tip. With
     * borderWidth 2, arrowWidth 38 and 300 px children, the steps span 2..298, 262..598 and
     * 562..898.
     */
    private fun layoutSteps() {
        if (height > 0 && arrowWidth == 0f) {
            val halfHeight = height / 2f
            arrowWidth = 38f / 128 * height
            firstRectF.set(
                    borderWidth.toFloat(),
                    borderWidth.toFloat(),
                    findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth - borderWidth.toFloat(),
                    height - borderWidth.toFloat()
            )
            // The indicator rests at step one, whose left edge is borderWidth; buildPath treats
            // exactly this value as the flat-edged start.
            currentX = firstRectF.left
            secondRectF.set(
                    firstRectF.right + borderWidth - arrowWidth,
                    borderWidth.toFloat(),
                    firstRectF.right + findViewById<LinearLayout>(R.id.ll_step_second).measuredWidth,
                    height - borderWidth.toFloat()
            )
            thirdRectF.set(
                    secondRectF.right + borderWidth - arrowWidth,
                    borderWidth.toFloat(),
                    secondRectF.right + findViewById<LinearLayout>(R.id.ll_step_third).measuredWidth,
                    height - borderWidth.toFloat()
            )

            // Step one has a flat left edge and an arrow tip at the right, centred vertically.
            firstStepPath.apply {
                moveTo(firstRectF.left, firstRectF.top)
                lineTo(firstRectF.right - arrowWidth, firstRectF.top)
                lineTo(firstRectF.right, halfHeight)
                lineTo(firstRectF.right - arrowWidth, firstRectF.bottom)
                lineTo(firstRectF.left, firstRectF.bottom)
                close()
            }

            // Steps two and three start at the notch point, arrowWidth inside the left edge, so
            // the left side is cut in where the previous arrow sits.
            secondStepPath.apply {
                moveTo(secondRectF.left + arrowWidth, halfHeight)
                lineTo(secondRectF.left, secondRectF.top)
                lineTo(secondRectF.right - arrowWidth, secondRectF.top)
                lineTo(secondRectF.right, halfHeight)
                lineTo(secondRectF.right - arrowWidth, secondRectF.bottom)
                lineTo(secondRectF.left, secondRectF.bottom)
                close()
            }

            // Step three keeps the left notch but has a flat right edge.
            thirdStepPath.apply {
                moveTo(thirdRectF.left + arrowWidth, halfHeight)
                lineTo(thirdRectF.left, thirdRectF.top)
                lineTo(thirdRectF.right, thirdRectF.top)
                lineTo(thirdRectF.right, thirdRectF.bottom)
                lineTo(thirdRectF.left, thirdRectF.bottom)
                close()
            }

            // The indicator starts as a copy of step one, so it is visible before any animation
            // runs.
            path.apply {
                reset()
                addPath(firstStepPath)
            }
        }
    }

    /**
     * The shared paint is recoloured on each call: white for the three step backgrounds, then gold
     * for the indicator, so the draw order decides each shape's colour. super.onDraw runs
     * afterwards and the children are drawn later still, so the inflated children appear above
     * these shapes.
     */
    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            it.drawPath(firstStepPath, paint.apply { color = Color.WHITE })
            it.drawPath(secondStepPath, paint)
            it.drawPath(thirdStepPath, paint)

            it.drawPath(path, paint.apply { color = Color.parseColor("#E4C79B") })
        }
        super.onDraw(canvas)
    }

    /**
     * Its right tip sits at currentX plus step one's width plus diffCurrentX, so diffCurrentX is
     * how much wider than step one the indicator currently is. A currentX beyond thirdRectF.left
     * matches neither case and leaves the path empty.
     */
    private fun buildPath() {
        path.apply {
            reset()

            val diffCurrentX: Float
            val diffX: Float

            when {
                // Moving between steps one and two. The left notch grows from nothing to
                // arrowWidth over the first tenth of step one's child width (integer-divided). For
                // example, with a 300 px child and arrowWidth 38, currentX 17 gives 17/30*38 ≈
                // 21.5.
                currentX <= secondRectF.left -> {
                    val percent: Float = currentX / (findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth / 10)
                    val offsetX = percent * arrowWidth

                    val notchDepth = if (offsetX > arrowWidth) {
                        arrowWidth
                    } else {
                        offsetX
                    }

                    val maxWH: Float
                    var deltaX = 0f

                    // Exactly at borderWidth the indicator is at rest on step one, so its left
                    // edge stays flat like step one's.
                    deltaX = if (currentX != borderWidth.toFloat()) {
                        notchDepth
                    } else {
                        0f
                    }

                    // The width grows linearly with distance travelled. With the example widths
                    // 296 and 336, maxWH is 40; at currentX 2 the tip lands on 298, step one's
                    // right, and at 262 it lands on 598, step two's right.
                    maxWH = secondRectF.width() - firstRectF.width()

                    val currentW = currentX - borderWidth
                    diffX = currentW / findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth * maxWH
                    diffCurrentX = if (currentX != secondRectF.left) {
                        diffX
                    } else {
                        maxWH
                    }

                    // Both branches draw the same shape: notch point, top-left, top edge up to the
                    // arrow, tip at half height, bottom edge, bottom-left.
                    if (currentX < findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth / 10) {
                        moveTo(currentX + deltaX, height / 2f)
                        lineTo(currentX, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX, height / 2f)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.bottom)
                        lineTo(currentX, firstRectF.bottom)
                        close()
                    } else {
                        moveTo(currentX + deltaX, height / 2f)
                        lineTo(currentX, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX, height / 2f)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.bottom)
                        lineTo(currentX, firstRectF.bottom)
                        close()
                    }
                }
                // Moving between steps two and three, including the stop at thirdRectF.left.
                currentX <= thirdRectF.left -> {
                    val percent: Float = currentX / (findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth / 10)
                    val offsetX = percent * arrowWidth

                    val notchDepth = if (offsetX > arrowWidth) {
                        arrowWidth
                    } else {
                        offsetX
                    }

                    val maxWH: Float
                    var deltaX = 0f

                    deltaX = if (currentX != borderWidth.toFloat()) {
                        notchDepth
                    } else {
                        0f
                    }

                    maxWH = secondRectF.width() - firstRectF.width()

                    val currentW = currentX - borderWidth
                    diffX = currentW / findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth * maxWH
                    // progress runs from 0 at step two's left to 1 at step three's left. The width
                    // interpolates from step two's to step three's, so the tip moves from 598 to
                    // 898 in the example. tipX shrinks the arrow depth to zero, making the right
                    // edge flat like step three's by the end; at progress 0.5 with arrowWidth 38
                    // it is 19.
                    val progress = (currentX - secondRectF.left) / (thirdRectF.left - secondRectF.left)
                    val tipX = arrowWidth * (1 - progress)
                    diffCurrentX = if (currentX != secondRectF.left) {
                        secondRectF.width() + progress * (thirdRectF.width() - secondRectF.width()) - firstRectF.width()
                    } else {
                        maxWH
                    }

                    // This branch keeps the full arrow depth; the else branch uses the shrinking
                    // tipX.
                    if (currentX < findViewById<LinearLayout>(R.id.ll_step_first).measuredWidth / 10) {
                        moveTo(currentX + deltaX, height / 2f)
                        lineTo(currentX, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX, height / 2f)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - arrowWidth, firstRectF.bottom)
                        lineTo(currentX, firstRectF.bottom)
                        close()
                    } else {
                        moveTo(currentX + deltaX, height / 2f)
                        lineTo(currentX, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - tipX, firstRectF.top)
                        lineTo(currentX + firstRectF.width() + diffCurrentX, height / 2f)
                        lineTo(currentX + firstRectF.width() + diffCurrentX - tipX, firstRectF.bottom)
                        lineTo(currentX, firstRectF.bottom)
                        close()
                    }
                }
            }
        }
        // Schedules onDraw so each animation frame shows the new shape.
        invalidate()
    }

    /**
     * Cancelling first stops a running animation from also writing currentX. The animation starts
     * wherever the indicator is, so a reversal mid-way stays continuous, and it runs for one
     * second to the step's left edge, rebuilding the path on every frame. Targets come from the
     * rectangles filled by layoutSteps; before that they are all zero.
     */
    fun animateToFirstStep() {
        stepAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(currentX, firstRectF.left).apply {
            stepAnimator = this
            duration = 1000L
            addUpdateListener {
                currentX = it.animatedValue as Float
                buildPath()
            }
        }
        animator.start()
    }

    /**
     * Same as animateToFirstStep, but it ends at step two's left edge, where buildPath snaps
     * diffCurrentX to maxWH.
     */
    fun animateToSecondStep() {
        stepAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(currentX, secondRectF.left).apply {
            stepAnimator = this
            duration = 1000L
            addUpdateListener {
                currentX = it.animatedValue as Float
                buildPath()
            }
        }
        animator.start()
    }

    /**
     * Same pattern, ending at step three's left edge, the last position buildPath still shapes.
     */
    fun animateToThirdStep() {
        stepAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(currentX, thirdRectF.left).apply {
            stepAnimator = this
            duration = 1000L
            addUpdateListener {
                currentX = it.animatedValue as Float
                buildPath()
            }
        }
        animator.start()
    }
}
