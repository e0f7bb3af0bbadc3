/*
 * Turns a LinearLayoutManager into a one-item-per-page pager. A PagerSnapHelper, attached when the
 * RecyclerView attaches, settles every scroll on a single page. When scrolling goes idle, the
 * snapped page is reported as selected, with a flag that marks the last item. When a child
 * detaches, a page release is reported together with the direction of the latest scroll, which the
 * two scroll overrides record in drift.
 */
package com.zenbevio.video.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.video.listener.OnViewPagerListener

/**
 * 整页滑动的列表布局：一次翻一页，翻页后告诉监听者哪一页被选中、哪一页被释放
 */
class ViewPagerLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean = false) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var recyclerView: RecyclerView? = null
    /** Scroll direction of the last drag: > 0 towards the next page. */
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Fires when an attaching child is the only one laid out, as on the first layout of an
            // empty list.
            if (childCount == 1) listener?.onInitComplete()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // drift >= 0 means the latest scroll moved forward or not at all. The position is the
            // adapter position of the view that detached.
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        // Snapping and the attach listener are tied to whichever RecyclerView this manager joins.
        // The listener is removed again on detach so it stops firing after that.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap view, as on an empty list, nothing is reported.
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // With itemCount 5, settling on position 4 reports it as the last page.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Only the sign matters to the release callback: a negative dy, scrolling back, makes
        // onPageRelease get false.
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
