package app.util

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * 给[this]设置一个固定的上间距,为[marginView]的垂直长度加上[margin].
 */
fun View.addGlobalChangeMarginListener(marginView:View,margin:Int = 0){
    // Runs once after layout, so marginView has been measured. The listener removes itself on the
    // first call.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                margin+marginView.measuredHeight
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
