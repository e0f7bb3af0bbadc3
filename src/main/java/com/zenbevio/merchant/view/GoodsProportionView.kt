/*
 * Draws a horizontal slider with four stops (minimum, two inner stops, maximum), percent labels
 * above each stop, fixed level texts below, and a draggable square thumb with a drop shadow.
 * setStopValues puts the view in stepped mode, where releasing the thumb snaps it to the nearest
 * stop. setRangeAndValue puts it in continuous mode, where dragging reports whole-number values.
 * Both setters clear the gradient so updateLayout recomputes the track geometry on the next pass
 * with a nonzero height, and onDraw draws nothing until that pass has run. The listener is called
 * after each setter and whenever a drag or snap changes the value.
 */
package com.zenbevio.merchant.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.zenbevio.merchant.R

import kotlin.math.roundToInt

class GoodsProportionView : View {

    constructor(context: Context) : super(context) {
        // Kotlin runs the class property initializers before a secondary constructor body, so the
        // values set by initPaints are not overwritten by the field defaults.
        initPaints(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints(context)
    }

    // 最大阶段
    private var maxValue: Float = 0F
    private var minValue: Float = 0F
    private var firstStop: Float = 0F
    private var secondStop: Float = 0F
    /**
     * In stepped mode this holds the stop the thumb last snapped to; in continuous mode it holds
     * the rounded drag value.
     */
    private var currentValue: Float = 0f
    private var onChangePositionListener: ((value: Float) -> Unit)? = null

    fun setOnChangePositionListener(block: (value: Float) -> Unit) {
        onChangePositionListener = block
    }

    /**
     * The given currentValue is snapped to the nearest stop before the listener runs. With stops
     * 0/30/60/100, passing 44 makes the listener receive 30. Labels are truncated by toInt, so a
     * stop of 33.7 shows as "33%".
     */
    fun setStopValues(maxValue: Float,
                      minValue: Float,
                      firstStop: Float,
                      secondStop: Float,
                      currentValue: Float = minValue) {
        this.maxValue = maxValue
        this.minValue = minValue
        this.firstStop = firstStop
        this.secondStop = secondStop
        this.currentValue = currentValue
        followsValue = false

        labelMin = "${minValue.toInt()}%"
        labelFirst = "${firstStop.toInt()}%"
        labelSecond = "${secondStop.toInt()}%"
        labelMax = "${maxValue.toInt()}%"
        // Clearing the gradient reopens the one-time gate in updateLayout, so segment widths are
        // rebuilt for the new stops.
        linearGradient = null
        updateLayout()
        positionThumbFromValue()
        invalidate()
        onChangePositionListener?.invoke(this.currentValue)
    }

    /**
     * A firstStop of -1 selects evenly split stops. Only firstStop is checked; otherwise
     * secondStop is used as given. The listener receives the unsnapped currentValue.
     */
    fun setRangeAndValue(max: Int,
                         min: Int,
                         firstStop: Float = -1F,
                         secondStop: Float = -1F,
                         currentValue: Int = min) {
        this.maxValue = max.toFloat()
        this.minValue = min.toFloat()
        this.followsValue = true

        labelMin = "${min}%"
        if (firstStop == -1F) {
            // Integer division. For min 0 and max 100, partSize is 33, giving stops 33 and 66 and
            // labels "33%" and "66%".
            val partSize = (max - min) / 3
            labelFirst = "${min + partSize}%"
            labelSecond = "${min + partSize * 2}%"
            this.firstStop = this.minValue + partSize
            this.secondStop = this.minValue + partSize * 2
        } else {
            labelFirst = "${firstStop.toInt()}%"
            labelSecond = "${secondStop.toInt()}%"
            this.firstStop = firstStop
            this.secondStop = secondStop
        }
        labelMax = "${max}%"

        this.currentValue = currentValue.toFloat()
        val progress = (this.currentValue - this.minValue) / (max - min)
        thumbX = progressRectF.width() * progress + lineRectF.left
        linearGradient = null
        updateLayout()
        invalidate()
        onChangePositionListener?.invoke(this.currentValue)
    }

    // 闭合中线的rect
    private lateinit var progressRectF: RectF
    // 不闭合的中线rect
    private lateinit var lineRectF: RectF
    /**
     * Serves as the stop-dot radius, the track stroke width and the inset of the end dots and end
     * labels.
     */
    private var thumbRadius = 0
    private var horizontalPadding = 0
    private var shadowRadius = 0
    private var trackHeight = 0

    private var labelMin: String = ""
    private var labelFirst: String = ""
    private var labelSecond: String = ""
    private var labelMax: String = ""
    private var lowText: String = ""
    private var duringText: String = ""
    private var highText: String = ""
    private var highestText: String = ""
    /**
     * Filled in onAttachedToWindow, so text placement depends on attachment happening before the
     * first draw.
     */
    private var topLabelBaseline = 0F
    private var bottomLabelBaseline = 0F


    private var inactiveColor = 0
    private var activeColor = 0
    private lateinit var paint: Paint
    private lateinit var shaderPaint: Paint

    /**
     * A square of side 4 × shadowRadius centred on thumbX and the track centre line.
     */
    private var thumbRect: RectF = RectF()

    // 开始绘制之前,进行所有节点的数值计算和预估
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The track centre sits at 3 × shadowRadius. The thumb reaches 2 × shadowRadius above it,
        // and the top labels start below 6 × shadowRadius, which leaves room for the shadow blur.
        val topLabelHeight = shadowRadius * 6F
        val rectTemp = Rect()
        paint.textSize = context.resources.getDimension(R.dimen.px_22)
        paint.getTextBounds("1", 0, 1, rectTemp)
        topLabelBaseline = topLabelHeight + (rectTemp.bottom - rectTemp.top)

        // 22和26两种字体大小不好对齐需要动态获取字体实际高度
        paint.textSize = context.resources.getDimension(R.dimen.px_26)
        // Measures the first character of lowText at the larger size, so lowText must have at
        // least one character.
        paint.getTextBounds(lowText, 0, 1, rectTemp)
        var bottomLabelHeight = topLabelBaseline + (rectTemp.bottom - rectTemp.top).toFloat()
        bottomLabelBaseline = bottomLabelHeight + context.resources.getDimensionPixelSize(R.dimen.px_10)
        // Writes straight into the existing layout params, so the view must already carry params
        // when it is attached.
        layoutParams.height = (bottomLabelHeight + context.resources.getDimensionPixelSize(R.dimen.px_15)).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        // A null gradient means updateLayout has not completed a pass yet, so nothing is drawn.
        if (linearGradient == null || canvas == null) return
        // Order matters: the dots set the paint colour that drawLabels then reuses, and the thumb
        // is drawn last so it sits on top.
        drawTrack(canvas)
        drawStopDots(canvas)
        drawLabels(canvas)
        // 绘制阴影
        // 绘制dragger
        setLayerType(LAYER_TYPE_SOFTWARE, shaderPaint)
        thumbRect.set(
            thumbX - shadowRadius * 2,
            progressRectF.centerY() - shadowRadius * 2,
            thumbX + shadowRadius * 2,
            progressRectF.centerY() + shadowRadius * 2
        )
        // The corner radius is a quarter of the half-side, so the thumb is a slightly rounded
        // square.
        canvas.drawRoundRect(thumbRect, shadowRadius / 2F, shadowRadius / 2F, shaderPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateLayout()
    }

    // 第一次设置大小的时候初始化成员
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateLayout()
    }

    /**
     * Besides shading the filled track, a non-null value marks that updateLayout has already
     * computed the geometry for the current values.
     */
    private var linearGradient: LinearGradient? = null
    /**
     * Runs from both onMeasure and onLayout but does its work only once. It waits for a nonzero
     * height, and once the gradient exists every later call returns early until new values are
     * set, so segment widths and stop positions keep the values from the last full pass.
     */
    private fun updateLayout() {
        if (height == 0) return
        if (linearGradient != null) return
        progressRectF.set(
            horizontalPadding.toFloat(),
            shadowRadius * 3F - trackHeight / 2,
            width - horizontalPadding.toFloat(),
            shadowRadius * 3F + trackHeight / 2
        )
        lineRectF.set(progressRectF)
        // The line is inset by half the stroke width on each side so the round caps end flush with
        // the padded track.
        lineRectF.left = progressRectF.left + thumbRadius / 2
        lineRectF.right = progressRectF.right - thumbRadius / 2

        // The gradient spans the whole view width. The colour at a point therefore depends on its
        // x position, not on how far the thumb has moved.
        linearGradient = LinearGradient(
            0F,
            (height / 2).toFloat(),
            width.toFloat(),
            (height / 2).toFloat(),
            intArrayOf(activeColor, ContextCompat.getColor(context, R.color.color_theme2)),
            floatArrayOf(0F, 1F), Shader.TileMode.CLAMP
        )
        val totalLength = maxValue - minValue
        // Example: a track 500 px wide with min 0, first 30, second 60 and max 100 gives segments
        // of 150, 150 and 200 px.
        firstSegmentWidth = progressRectF.width() * ((firstStop - minValue) / totalLength)
        secondSegmentWidth = progressRectF.width() * (((secondStop - firstStop) / totalLength))
        thirdSegmentWidth = progressRectF.width() * ((maxValue - secondStop) / totalLength)
        if (followsValue) {
            val progress = (currentValue - minValue) / (maxValue - minValue)
            thumbX = progressRectF.left + progressRectF.width() * progress
        } else {
            positionThumbFromValue()
        }
        thumbRect.set(
            thumbX - shadowRadius * 2,
            progressRectF.centerY() - shadowRadius * 2,
            thumbX + shadowRadius * 2,
            progressRectF.centerY() + shadowRadius * 2
        )
    }

    /**
     * Pixel lengths between adjacent stops. Summing them from progressRectF.left gives the x of
     * each inner stop.
     */
    private var firstSegmentWidth = 0F
    private var secondSegmentWidth = 0F
    private var thirdSegmentWidth = 0F
    /**
     * True for continuous mode (setRangeAndValue) and false for stepped mode (setStopValues).
     */
    private var followsValue = true

    private fun drawTrack(canvas: Canvas) {
        paint.shader = null
        paint.color = inactiveColor
        // The grey full-length line goes first; the gradient line from the left end to the thumb
        // is painted over it.
        canvas.drawLine(lineRectF.left, progressRectF.centerY(), lineRectF.right, progressRectF.centerY(), paint)

        paint.shader = linearGradient
        canvas.drawLine(lineRectF.left, progressRectF.centerY(), thumbX, progressRectF.centerY(), paint)
    }

    private fun drawStopDots(canvas: Canvas) {
        paint.shader = null
        paint.color = activeColor
        // The end dots are inset by thumbRadius so they stay inside the track, while the inner
        // dots sit exactly on the stop positions.
        canvas.drawCircle(
            progressRectF.left + thumbRadius,
            progressRectF.centerY(),
            thumbRadius.toFloat(),
            paint
        )
        canvas.drawCircle(
            progressRectF.left + firstSegmentWidth,
            progressRectF.centerY(),
            thumbRadius.toFloat(),
            paint
        )
        canvas.drawCircle(
            progressRectF.left + firstSegmentWidth + secondSegmentWidth,
            progressRectF.centerY(),
            thumbRadius.toFloat(),
            paint
        )
        canvas.drawCircle(
            progressRectF.right - thumbRadius,
            progressRectF.centerY(),
            thumbRadius.toFloat(),
            paint
        )
    }


    private fun drawLabels(canvas: Canvas) {
        // The paint keeps activeColor from drawStopDots and centre alignment from initPaints, so
        // each label is centred over its dot.
        paint.textSize = context.resources.getDimension(R.dimen.px_22)
        canvas.drawText(labelMin, progressRectF.left + thumbRadius, topLabelBaseline, paint)
        canvas.drawText(labelFirst, progressRectF.left + firstSegmentWidth, topLabelBaseline, paint)
        canvas.drawText(
            labelSecond, progressRectF.left + firstSegmentWidth + secondSegmentWidth, topLabelBaseline, paint
        )
        canvas.drawText(labelMax, progressRectF.right - thumbRadius, topLabelBaseline, paint)

        paint.textSize = context.resources.getDimension(R.dimen.px_26)
        canvas.drawText(lowText, progressRectF.left + thumbRadius, bottomLabelBaseline, paint)
        canvas.drawText(duringText, progressRectF.left + firstSegmentWidth, bottomLabelBaseline, paint)
        canvas.drawText(
            highText, progressRectF.left + firstSegmentWidth + secondSegmentWidth, bottomLabelBaseline, paint
        )
        canvas.drawText(highestText, progressRectF.right - thumbRadius, bottomLabelBaseline, paint)
    }

    private fun initPaints(context: Context) {
        setBackgroundColor(0)
        lowText = context.resources.getString(R.string.mer_low)
        duringText = context.resources.getString(R.string.mer_during)
        highText = context.resources.getString(R.string.mer_high)
        highestText = context.resources.getString(R.string.mer_highest)
        thumbRadius = context.resources.getDimensionPixelSize(R.dimen.px_8)
        trackHeight = context.resources.getDimensionPixelSize(R.dimen.px_4)
        horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.px_48)
        shadowRadius = context.resources.getDimensionPixelSize(R.dimen.px_12)
        activeColor = ContextCompat.getColor(context, R.color.color_theme1)
        progressRectF = RectF()
        lineRectF = RectF()
        // A round cap with stroke width thumbRadius gives the track lines rounded ends.
        paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.strokeWidth = thumbRadius.toFloat()
            it.strokeCap = Paint.Cap.ROUND
            it.textSize = context.resources.getDimension(R.dimen.px_22)
            it.textAlign = Paint.Align.CENTER
        }
        shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = Color.WHITE
            it.style = Paint.Style.FILL
            // 展示阴影需要手动开闭硬件加速
            it.setShadowLayer(shadowRadius.toFloat(), 0F, 0F, Color.parseColor("#77006AEF"))
        }
        inactiveColor = ContextCompat.getColor(context, R.color.color_text_light_gray)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Presses outside the track are ignored but still consumed, because the method
                // always returns true.
                if (event.x in progressRectF.left..progressRectF.right) {
                    isDragging = true
                    // Cancelling a running snap animation stops its update listener from
                    // overwriting the new thumbX during the drag.
                    animator?.apply {
                        if (isRunning) cancel()
                    }
                    thumbX = event.x
                    updateValueFromThumb()
                    // Prevents a scrolling parent from taking over the gesture while the thumb is
                    // being dragged.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A move that leaves the track does not update the thumb, so it stays at the last
                // x inside the track.
                if (isDragging && event.x in progressRectF.left..progressRectF.right) {
                    thumbX = event.x
                    updateValueFromThumb()
                }
            }
            MotionEvent.ACTION_UP -> {
                isDragging = false
                // In stepped mode the value is only decided on release; during the drag
                // updateValueFromThumb just redraws.
                if (!followsValue) {
                    snapToStop()
                }
            }
        }
        return true
    }

    private var thumbX = 0F
    private var isDragging = false
    private var animator: ValueAnimator? = null
    private var snapValue = 0F

    /**
     * Picks the nearest stop by comparing the offset with half of each segment. With segments of
     * 150/150/200, offsets of 70, 80, 200, 260, 340 and 420 snap to min, first, first, second,
     * second and max.
     */
    private fun snapToStop() {
        if (thumbX - progressRectF.left < firstSegmentWidth / 2) {
            animateThumbTo(progressRectF.left)
            snapValue = minValue
        } else if (thumbX - progressRectF.left < firstSegmentWidth) {
            animateThumbTo(progressRectF.left + firstSegmentWidth)
            snapValue = firstStop
        } else if (thumbX - progressRectF.left < firstSegmentWidth + secondSegmentWidth / 2) {
            animateThumbTo(progressRectF.left + firstSegmentWidth)
            snapValue = firstStop
        } else if (thumbX - progressRectF.left < firstSegmentWidth + secondSegmentWidth) {
            animateThumbTo(progressRectF.left + firstSegmentWidth + secondSegmentWidth)
            snapValue = secondStop
        } else if (thumbX - progressRectF.left < firstSegmentWidth + secondSegmentWidth + thirdSegmentWidth / 2) {
            animateThumbTo(progressRectF.left + firstSegmentWidth + secondSegmentWidth)
            snapValue = secondStop
        } else {
            animateThumbTo(progressRectF.right)
            snapValue = maxValue
        }
        // The listener fires only when the snapped stop differs from the previous one.
        if (currentValue != snapValue) {
            this.currentValue = snapValue
            onChangePositionListener?.invoke(snapValue)
        }
    }

    /**
     * One animator is reused. Each call restarts it from the current thumbX to the target over 300
     * ms, and its update listener moves thumbX and redraws each frame.
     */
    private fun animateThumbTo(x: Float) {
        animator?.also {
            it.setFloatValues(thumbX, x)
        } ?: let {
            animator = ValueAnimator.ofFloat(thumbX, x).apply {
                duration = 300
                addUpdateListener { animaor ->
                    thumbX = animaor.animatedValue as Float
                    invalidate()
                }
            }
        }
        animator!!.start()
    }

    /**
     * Works like snapToStop but in value space and without animation. With stops 0/30/60/100,
     * values 14, 15, 44, 45, 79 and 80 map to 0, 30, 30, 60, 60 and 100.
     */
    private fun positionThumbFromValue() {
        // 按一大半或者一小半的取点分阶段
        if (currentValue - minValue < (firstStop - minValue) / 2) {
            thumbX = progressRectF.left
            currentValue = minValue
        } else if (currentValue < firstStop || currentValue - firstStop < (secondStop - firstStop) / 2) {
            // Uses the segment widths from the latest updateLayout pass; updateLayout calls this
            // again once the widths are computed.
            thumbX = progressRectF.left + firstSegmentWidth
            currentValue = firstStop
        } else if (currentValue < secondStop || currentValue - secondStop < (maxValue - secondStop) / 2) {
            thumbX = progressRectF.left + firstSegmentWidth + secondSegmentWidth
            currentValue = secondStop
        } else {
            thumbX = progressRectF.right
            currentValue = maxValue
        }
    }

    private fun updateValueFromThumb() {
        if (followsValue) {
            // Maps the pixel offset linearly to the range and rounds to a whole number. On a 500
            // px track with range 0..100, an offset of 123 px gives 24.6, which rounds to 25.
            snapValue = ((thumbX - progressRectF.left) / progressRectF.width() * (maxValue - minValue)).roundToInt() +
                    minValue
            if (currentValue != snapValue ) {
                this.currentValue = snapValue
                onChangePositionListener?.invoke(snapValue)
            }
        }
        // Redraws in both modes, so the thumb follows the finger even when no value changes.
        invalidate()
    }
}
