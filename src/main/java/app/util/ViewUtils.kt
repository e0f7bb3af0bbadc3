package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * 给[this]设置一个固定的上间距,为[marginView]的垂直长度加上[margin].
 */
fun View.addGlobalChangeMarginListener(marginView:View,margin:Int = 0){
    // Runs once after layout, so marginView has been measured. The listener removes itself on the
    // first call and asks for a new layout so the margin shows.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                margin+marginView.measuredHeight
            requestLayout()
        }
    })
}

fun View.getLocationForWindow(): IntArray {
    val locations = IntArray(2)
    this.getLocationInWindow(locations)
    return locations
}

/**
 * @param event  onTouch Event
 * @return Is Touch on the View
 */
fun View.isTouchMe(event: MotionEvent): Boolean {
    // The event coordinates must be in window space to compare with these. Points on an edge count
    // as inside.
    val location = this.getLocationForWindow()
    if (event.x < location[0] || event.x > location[0] + this.measuredWidth) {
        return false
    }

    return if (event.y < location[1] || event.y > location[1] + this.measuredHeight) {
        false
    } else true
}

/**
 * It is possible that the width or height of the child view is returned as 0, so we need to manually measure the width and height of the view.
 */
fun View.measureView() {
    // UNSPECIFIED on both axes lets the view report its own preferred size in measuredWidth and
    // measuredHeight.
    this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
}

/** Keeps this view's top margin at [anchor]'s height plus [margin] (see addGlobalChangeMarginListener). */
fun View.bindTopMarginToView(anchor: View, margin: Int = 0) = addGlobalChangeMarginListener(anchor, margin)

fun View.marginTop(anchor: View, margin: Int = 0) = addGlobalChangeMarginListener(anchor, margin)

@JvmName("bindTopMarginToViewOf")
fun bindTopMarginToView(view: View, anchor: View, margin: Int = 0) = view.addGlobalChangeMarginListener(anchor, margin)

fun bindTopMarginWithOffset(view: View, anchor: View, margin: Int) = view.addGlobalChangeMarginListener(anchor, margin)

fun alignWithTitleBar(view: View, titleBar: View) = view.addGlobalChangeMarginListener(titleBar)

/** The view as it is drawn, in a new bitmap. */
fun View.toBitmap(): Bitmap = ViewUtils.getViewBitmap(this)

/**
 * The same helpers called as ViewUtils.x(view).
 */
object ViewUtils {

    @JvmStatic
    fun bindTopMarginToView(view: View, anchor: View, margin: Int = 0) = view.addGlobalChangeMarginListener(anchor, margin)

    @JvmStatic
    fun getLocationForWindow(view: View): IntArray = view.getLocationForWindow()

    @JvmStatic
    fun isTouchInView(view: View, event: MotionEvent): Boolean = view.isTouchMe(event)

    @JvmStatic
    fun measureView(view: View) = view.measureView()

    /** Draws the view as it is laid out into a new bitmap (measured first when it has no size yet). */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) {
            view.measureView()
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
