/*
 * Draws the view's drawable clipped to a circle, an oval or a rounded rectangle, then strokes an
 * optional border over the same outline. Attributes are read once in the init block, and after
 * that the setters change the shape, border and corner radii and request a redraw or a new layout.
 * Each onDraw builds a BitmapShader from the drawable and centre-crops it with a matrix. It fills
 * the shape with that shader, then strokes the shape with the border paint. Circle geometry comes
 * from onMeasure through mSize and mRadius, while oval and rounded-rectangle geometry comes from
 * mRoundRect.
 */
package com.zenbevio.travels.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zenbevio.travels.R
import java.util.HashMap

/**
 * 支持四个角设置不同的倒角，实现圆形、圆角矩形和椭圆
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Side of the square that the circle type measures to: the smaller of the two measure spec
     * sizes. It stays 0 until a measure pass runs with the circle type.
     */
    private var mSize = 0

    private var mType = 0 // 当前要显示的类型
    private lateinit var mBitmapPaint: Paint
    /**
     * Circle radius inset by half the border width, so a stroke centred on the edge stays inside
     * the view; mSize 100 with border 4 gives 48.
     */
    private var mRadius = 0f
    private var mBorderColor = 0 // 描边颜色
    private var mBorderWidth = 0f // 描边宽度
    private lateinit var mBorderPaint : Paint

    /**
     * Created on first lookup; maps a view id to what findCachedViewById found for it.
     */
    private var mViewCache: HashMap<Int, View?>? = null

    /**
     * Used for all four corners only while every per-corner radius below is zero.
     */
    private var mCornerRadius = 0f
    private var mLeftTopCornerRadius = 0f
    private var mRightTopCornerRadius = 0f
    private var mLeftBottomCornerRadius = 0f
    private var mRightBottomCornerRadius = 0f

    /**
     * Bounds inset by half the border width on each side, so the centred stroke is not cut off by
     * the view edges.
     */
    private lateinit var mRoundRect: RectF // 区域
    private lateinit var mMatrix: Matrix
    private var mBitmapShader: BitmapShader? = null

    private lateinit var mRoundPath : Path

    /**
     * dp转换px
     */
    private fun dpToPx(dp: Int): Int {
        // Scales by screen density and truncates toward zero; at density 1.5, 3 dp gives 4.5 and
        // becomes 4 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
                .toInt()
    }

    /**
     * Drawable转换成Bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Bitmap drawables return their own bitmap, without drawing into a new one.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val width = (if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else this.width).coerceAtLeast(1)
        val height = (if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else this.height).coerceAtLeast(1)
        // Other drawables are rasterized at their intrinsic size, or at the view size when they
        // have none. createBitmap throws if either size is not positive.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Runs at the end of the init block, so the lateinit path, matrix and paints exist before any
     * setter or draw uses them.
     */
    private fun init() {
        mRoundPath = Path()
        mMatrix = Matrix()
        mBitmapPaint = Paint()
        mBitmapPaint.isAntiAlias = true // 抗锯齿处理
        mBorderPaint = Paint()
        mBorderPaint.isAntiAlias = true
        mBorderPaint.style = Paint.Style.STROKE
    }

    /**
     * 更新当前的区域
     */
    private fun buildRoundPath() {

        // addRoundRect appends to the path, so without this reset each draw would add another
        // outline.
        mRoundPath.reset()

        // Any non-zero per-corner radius switches to per-corner mode, and corners left at zero are
        // then square instead of using mCornerRadius.
        if (mLeftTopCornerRadius == 0F && mLeftBottomCornerRadius == 0F && mRightTopCornerRadius == 0F && mRightBottomCornerRadius == 0F) {
            val radii = floatArrayOf(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius)
            mRoundPath.addRoundRect(mRoundRect, radii, Path.Direction.CW);
        } else {
            // Radii are x/y pairs clockwise from top-left, with x equal to y so each corner is a
            // circular arc.
            val radii = floatArrayOf(mLeftTopCornerRadius, mLeftTopCornerRadius,
                    mRightTopCornerRadius, mRightTopCornerRadius,
                    mRightBottomCornerRadius, mRightBottomCornerRadius,
                    mLeftBottomCornerRadius, mLeftBottomCornerRadius);
            mRoundPath.addRoundRect(mRoundRect,radii, Path.Direction.CW)
        }
    }

    /**
     * 更新Shader
     */
    private fun updateShader() {
        // With no drawable, the shader and paint keep their previous state.
        val drawable = drawable ?: return
        val bitmap = drawableToBitmap(drawable) // 拿到bitmap
        mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        var scale = 1.0f
        // 显示规则：取宽高中小的那个来拉伸显示，上下、左右居中
        // 判断图片类型
        if (mType == TYPE_CIRCLE) { // 显示的centerCrop的模式，所以这里也是用最大化显示
            val bSize = Math.min(bitmap.width, bitmap.height)
            // A 200x100 bitmap with mSize 50 gets scale 0.5 and becomes 100x50. It then moves left
            // by 25 and not at all vertically, which centres it in the square.
            scale = mSize * 1.0f / bSize // 缩放与填充
            // 边距调整
            val dx = (bitmap.width * scale - mSize) / 2
            val dy = (bitmap.height * scale - mSize) / 2
            mMatrix.setTranslate(-dx, -dy)
        } else if ((mType == TYPE_ROUND_RECT || mType == TYPE_OVAL) && (bitmap.width != width || bitmap.height != height)) { // 图片的大小和view的大小不匹配时，按centerCrop的模式最大化显示
            val sx = width * 1.0f / bitmap.width
            val sy = height * 1.0f / bitmap.height
            // The larger ratio covers both axes; a 100x100 bitmap in a 200x100 view gives sx 2, sy
            // 1, scale 2, so the 200x200 image moves up by 50.
            scale = Math.max(sx, sy)
            val dx = (bitmap.width * scale - width) / 2
            val dy = (bitmap.height * scale - height) / 2
            mMatrix.setTranslate(-dx, -dy)
        }
        // preScale puts the scale before the translation, so the bitmap is scaled first and then
        // shifted by the view-space offsets above.
        mMatrix.preScale(scale, scale) // 这个方法是相对设置，而setTranslate()方法是绝对设置
        mBitmapShader!!.setLocalMatrix(mMatrix) // 通过矩阵来控制显示的大小和位置
        mBitmapShader!!.setLocalMatrix(mMatrix) // 通过矩阵来控制显示的大小和位置
        // onDraw fills with this paint, so the shape shows the bitmap mapped through the matrix.
        mBitmapPaint.shader = mBitmapShader
    }

    /**
     * 设置描边的颜色
     * 和属性是同一个属性
     */
    fun setBorderColor(borderColor: Int): RoundImageView {
        // Returns this so calls can be chained; an unchanged colour skips the redraw.
        if (mBorderColor == borderColor)
            return this;

        mBorderColor = borderColor;
        invalidate()

        return this;
    }

    /**
     * 设置描边宽度
     * @param borderWidth  如果要设置，带单位dp
     */
    fun setBorderWidth(borderWidth: Int): RoundImageView {
        // The check compares converted pixels, so two dp inputs that truncate to the same px count
        // change nothing.
        if (mBorderWidth == dpToPx(borderWidth).toFloat())
            return this;
        mBorderWidth = dpToPx(borderWidth).toFloat()
        // Recomputed here because only invalidate follows, and onMeasure need not run again; mSize
        // / 2 is integer division.
        mRadius = mSize / 2 - mBorderWidth / 2
        if (mType == TYPE_ROUND_RECT || mType == TYPE_OVAL) {
            // Rebuilt for the same reason, since onSizeChanged will not rerun just because the
            // border changed.
            mRoundRect = RectF(mBorderWidth / 2, mBorderWidth / 2, width - mBorderWidth / 2, height - mBorderWidth / 2)
        }
        invalidate()

        return this
    }

    /**
     * The uniform radius only shows while all four per-corner radii are zero.
     */
    fun setCornerRadius(cornerRadius: Int): RoundImageView {
        if (mCornerRadius == dpToPx(cornerRadius).toFloat())
            return this
        mCornerRadius = dpToPx(cornerRadius).toFloat()
        invalidate()

        return this
    }

    /**
     * Any non-zero per-corner value makes buildRoundPath ignore mCornerRadius for every corner.
     */
    fun setLeftBottomCornerRadius(leftBottomCornerRadius: Int): RoundImageView {
        if (mLeftBottomCornerRadius == dpToPx(leftBottomCornerRadius).toFloat())
            return this
        mLeftBottomCornerRadius = dpToPx(leftBottomCornerRadius).toFloat()
        invalidate()

        return this
    }

    fun setLeftTopCornerRadius(leftTopCornerRadius: Int): RoundImageView {
        if (mLeftTopCornerRadius == dpToPx(leftTopCornerRadius).toFloat())
            return this
        mLeftTopCornerRadius = dpToPx(leftTopCornerRadius).toFloat()
        invalidate()

        return this
    }

    fun setRightBottomCornerRadius(rightBottomCornerRadius: Int): RoundImageView {
        if (mRightBottomCornerRadius == dpToPx(rightBottomCornerRadius).toFloat())
            return this
        mRightBottomCornerRadius = dpToPx(rightBottomCornerRadius).toFloat()
        invalidate()

        return this
    }

    fun setRightTopCornerRadius(rightTopCornerRadius : Int) : RoundImageView {
        if (mRightTopCornerRadius == dpToPx(rightTopCornerRadius).toFloat()) {
            return this
        }
        mRightTopCornerRadius = dpToPx(rightTopCornerRadius).toFloat()
        invalidate()

        return this
    }

    fun setType(type: Int): RoundImageView {
        if (mType == type)
            return this
        mType = type
        // Values other than the three constants are stored as TYPE_OVAL; 5, for example, ends up
        // drawing an oval.
        if (mType != TYPE_ROUND_RECT && mType != TYPE_CIRCLE && mType != TYPE_OVAL) {
            mType = TYPE_OVAL
        }
        if (mType == TYPE_ROUND_RECT || mType == TYPE_OVAL) {
            // Uses the current width and height, which are 0 before the first layout;
            // onSizeChanged then replaces these bounds.
            mRoundRect = RectF(mBorderWidth / 2, mBorderWidth / 2, width - mBorderWidth / 2, height - mBorderWidth / 2)
        }
        // A full layout is requested because switching to or from the circle type changes the
        // measured size.
        requestLayout()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        // The border paint is refreshed every frame from the fields, before the drawable check.
        mBorderPaint.color = mBorderColor
        mBorderPaint.strokeWidth = mBorderWidth
        if (drawable == null) { // 没有图片时不绘制
            return
        }
        updateShader() // 更新着色器
        // Each branch fills with the bitmap paint first, then strokes the same shape so the border
        // lies over the image edge.
        when (mType) {
            TYPE_ROUND_RECT -> {
                buildRoundPath() // 创建圆角矩形
                // 绘制主要内容
                canvas.drawPath(mRoundPath,mBitmapPaint)
                canvas.drawPath(mRoundPath,mBorderPaint)

            }
            TYPE_CIRCLE -> {
                // 绘制主要内容
                canvas.drawCircle(mRadius + mBorderWidth / 2, mRadius + mBorderWidth / 2, mRadius, mBitmapPaint)
                canvas.drawCircle(mRadius + mBorderWidth / 2, mRadius + mBorderWidth / 2, mRadius, mBorderPaint)
            }
            else -> {
                // 绘制主要内容
                canvas.drawOval(mRoundRect, mBitmapPaint)
                // TYPE_OVAL draws here, as an ellipse inscribed in mRoundRect.
                canvas.drawOval(mRoundRect, mBorderPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 当为圆形的时候，重新进行测量
        if (mType == TYPE_CIRCLE) {
            // Takes spec sizes whatever the spec mode; a 300x200 spec gives mSize 200 and a
            // 200x200 view.
            mSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            mRadius = mSize / 2 - mBorderWidth / 2
            setMeasuredDimension(mSize, mSize) // 实际设置
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 圆角矩形和椭圆画笔范围要减去线宽
        if (mType == TYPE_ROUND_RECT || mType == TYPE_OVAL) {
            // mRoundRect is assigned here and when the type or border width changes, only for the
            // round-rect and oval types. The path and oval drawing depend on it having been set.
            mRoundRect = RectF(mBorderWidth / 2, mBorderWidth / 2, w - mBorderWidth / 2, h - mBorderWidth / 2)
        }
    }

    /**
     * 清空缓存
     */
    fun clearViewCache() {
        // Does nothing if no lookup has created the map yet.
        mViewCache?.clear()
    }

    /**
     * 按id查找子控件，并把查找结果缓存至map中，减少findViewById的次数
     */
    fun findCachedViewById(viewId: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }
        // A null entry is looked up again, so an id that was not found is never cached as a miss.
        var childView = mViewCache!![viewId]
        if (childView == null) {
            // On a view that is not a ViewGroup, this returns the view itself when its id matches,
            // and null otherwise.
            childView = findViewById(viewId)
            mViewCache!![viewId] = childView
        }
        return childView
    }

    /**
     * These values are what mType holds and what onDraw, onMeasure and updateShader compare
     * against.
     */
    companion object {
        // 显示为椭圆
        const val TYPE_OVAL = 2
        // 显示为圆角
        const val TYPE_ROUND_RECT = 1
        // 显示为圆形
        const val TYPE_CIRCLE = 0
    }

    init {
        // 解析自定义属性
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.tra_RoundImageView, defStyleAttr, 0)
        mType = typeArray.getInt(R.styleable.tra_RoundImageView_tra_type, TYPE_OVAL) // 默认为椭圆
        mBorderColor = typeArray.getColor(R.styleable.tra_RoundImageView_tra_border_color, Color.WHITE) // 描边默认为白色
        mBorderWidth = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_border_width, 0F) // 线宽默认为0
        // The default radius is 10 dp, converted to px when the view is built.
        mCornerRadius = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_corner_radius, dpToPx(10).toFloat()) // 圆角大小
        // Per-corner radii default to 0, so the uniform radius applies unless the layout sets a
        // corner.
        mLeftTopCornerRadius = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_leftTop_corner_radius, 0F)
        mLeftBottomCornerRadius = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_leftBottom_corner_radius, 0F)
        mRightTopCornerRadius = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_rightTop_corner_radius, 0F)
        mRightBottomCornerRadius = typeArray.getDimension(R.styleable.tra_RoundImageView_tra_rightBottom_corner_radius, 0F)

        // The typed array must be recycled after the last read; nothing may be read from it
        // afterwards.
        typeArray.recycle()

        // The paints are created after the fields are read; their colour and stroke width are
        // applied in onDraw.
        init()
    }
}
