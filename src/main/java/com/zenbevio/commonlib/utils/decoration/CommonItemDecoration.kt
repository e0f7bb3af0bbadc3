package com.zenbevio.commonlib.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用间距
 * @param horizontalSpace 同一行相邻两项的间距
 * @param verticalSpace 相邻两行的间距
 * @param left/top/right/bottom 列表四周的间距
 */
class CommonItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val rows = (count + spanCount - 1) / spanCount
        val row = position / spanCount
        // Each item takes its share of the gaps, so all columns keep the same width.
        outRect.left = (left * (spanCount - column) + (horizontalSpace - right) * column) / spanCount
        outRect.right = (right * (column + 1) + (horizontalSpace - left) * (spanCount - 1 - column)) / spanCount
        outRect.top = if (row == 0) top else verticalSpace
        outRect.bottom = if (row == rows - 1) bottom else 0
    }
}
