/*
 * Scroll container that reports each scroll-position change to at most one listener, passing
 * itself with the new and old offsets. For example, scrolling 120 pixels down from the top reports
 * y 120 and oldy 0.
 */
package com.zenbevio.travels.activity.consumer.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class GradationScrollView : NestedScrollView {
    private var scrollViewListener: ScrollViewListener? = null

    /**
     * A null context throws at construction because of the non-null assertion.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    interface ScrollViewListener {
        fun onScrollChanged(
            scrollView: GradationScrollView?,
            x: Int,
            y: Int,
            oldx: Int,
            oldy: Int
        )
    }

    fun setScrollViewListener(listener: ScrollViewListener?) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)

        // With no listener set, scrolling does only the default work. A listener sees the offsets
        // after super has handled the change.
        if (scrollViewListener != null) {
            scrollViewListener!!.onScrollChanged(this, x, y, oldx, oldy)
        }
    }

}
