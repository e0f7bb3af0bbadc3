package com.zenbevio.travels.dropring.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenbevio.travels.R

/**
 * Shows src scaled to the measured size and clipped to a rounded rectangle with corner radius in
 * pixels.
 */
class SampleCircleImageView : View {


    /**
     * The [Bitmap] to be used,
     * which will be resized and showed by this ImageView.
     */
    private var src: Bitmap? = null


    fun setSrc(bitmap: Bitmap?) {
        this.src = bitmap
        invalidate()
    }

    /**
     * Unlike setSrc, this does not call invalidate, so the new radius shows at the next redraw.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
    }

    /**
     * The width of the ImageView.
     */
    private var width = 0

    /**
     * The height of the ImageView.
     */
    private var height = 0

    /**
     * 圆角半径
     */
    private var radius = DEFAULT_RADIUS

    private var mContext: Context? = null


    companion object {
        //圆角半径默认值
        const val DEFAULT_RADIUS = 20
    }

    constructor(context: Context) : super(context) {
        this.initAttributes(context, null, 0)
    }

    constructor(context: Context, bitmap: Bitmap?) : super(context) {
        this.src = bitmap

        this.initAttributes(context, null, 0)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initAttributes(context, attrs, defStyleAttr)
    }



    /*
     * @param bitmap The bitmap to be converted
     * @return One bitmap whose corners are round
     */
    private fun toRoundedBitmap(bitmap: Bitmap?): Bitmap {
        val paint = Paint()
        // Smooths the curved corner edges.
        paint.isAntiAlias = true
        //create a bitmap that we'd draw later on
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)


        //c is used to perform background drawing later
        val c = Canvas(bm)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        val scaledBitmap = Bitmap.createScaledBitmap(bitmap!!, width, height, false)

        // Draw a round rectangle
        c.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // The rounded rectangle must be drawn first as the destination. SRC_IN then keeps bitmap
        // pixels only where it is opaque, so the corners stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        // Draw the bitmap
        c.drawBitmap(scaledBitmap, 0f, 0f, paint)

        return bm
    }

    /**
     * Initialize with some custom attributes.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {

        this.mContext = context

        if(attrs != null){
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SampleCircleImageView, defStyle, 0)

            //src
            val bitmap = BitmapFactory.decodeResource(context.resources, typedArray.getResourceId(R.styleable.SampleCircleImageView_src, 0))

            this.src = bitmap

            //radius
            this.radius = typedArray.getDimension(R.styleable.SampleCircleImageView_radius, dpToPx(DEFAULT_RADIUS.toFloat()).toFloat()).toInt()

            //Recycle
            typedArray.recycle()
        }
    }

    /**
     * Convert Dp to Pixel
     */
    fun dpToPx(dp: Float): Int {
        // Set by initAttributes, which every constructor calls.
        val resources = mContext!!.resources
        // Adding 0.5 rounds to the nearest pixel before toInt truncates, e.g. 15dp at density 1.5
        // is 22.5, which gives 23.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Convert Sp to Pixel
     */
    fun spToPx(sp: Float): Int {
        val resources = mContext!!.resources
        return (sp * resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        // A new bitmap the size of the view is built on every draw.
        if (src == null) return
        val bitmap = toRoundedBitmap(src)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // Unless the size is fixed, it comes from src plus padding. AT_MOST caps it at the
        // parent's limit, and UNSPECIFIED takes the content size as is.
        if (widthMode != MeasureSpec.EXACTLY) {
            val contentWidth = paddingLeft + paddingRight + (src?.width ?: 0)
            //height and width for AT_MOST mode.
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthSize, contentWidth)
            } else {
                widthSize = contentWidth
            }
        }
        // Stored so toRoundedBitmap scales and clips to the measured size.
        width = widthSize


        if (heightMode != MeasureSpec.EXACTLY) {
            val contentHeight = paddingTop + paddingBottom + (src?.height ?: 0)
            //height and width for AT_MOST mode.
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(heightSize, contentHeight)
            } else {
                heightSize = contentHeight
            }
        }
        height = heightSize

        setMeasuredDimension(width, heightSize)
    }
}
