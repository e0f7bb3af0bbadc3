/*
 * Reads the scroll state of a RecyclerView. Both helpers work only with a LinearLayoutManager or a
 * subclass and return 0 for any other layout manager.
 */
package app.util

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取列表第一条可见数据角标
 */
fun RecyclerView.findFirstVisibilityItemPosition(): Int {
    val layoutManager = this.layoutManager
    if (layoutManager is LinearLayoutManager) {
        // Returns -1 when no item is visible.
        return layoutManager.findFirstVisibleItemPosition()
    }
    return 0
}

/**
 *  获取 RecyclerView滚动的距离
 */
fun RecyclerView.getScrollYDistance(): Int {
    if (layoutManager !is LinearLayoutManager) {
        return 0
    }
    val layoutManager = this.layoutManager as LinearLayoutManager
    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
    val firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition)
    // Assumes every item is as tall as the first visible one; position 5, height 200 and top -50
    // give 5*200+50 = 1050. With no visible item, the position is -1 and the view is null, so the
    // result is 0.
    return firstVisibleItemPosition * (firstVisibleItem?.height ?: 0) - (firstVisibleItem?.top
        ?: 0)
}
