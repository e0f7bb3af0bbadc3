/*
 * Sets spacing around items in a grid-style RecyclerView, using each item's adapter position
 * modulo spanCount to find its column. Items in the first column get sideSpace on the left, items
 * in the last column get sideSpace on the right, and every other inner edge gets half of
 * itemSpace.
 */
package com.zenbevio.usercenter.activity.home.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 按列数分配Item间距的ItemDecoration
 * 每行首个Item左侧留sideSpace,末个Item右侧留sideSpace,其余每侧留itemSpace的一半
 */
class RecyclerSplitEquallyItemDecoration(val spanCount: Int, val itemSpace: Int, val sideSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val width = view.measuredWidth

        // When the parent has no children, the method returns without setting outRect, so it keeps
        // the values passed in.
        if (parent.childCount <= 0) return

        // The 0 branch is checked first, so with spanCount 1 every item lands here. Example:
        // spanCount 3, itemSpace 10, sideSpace 16; position 4 gives 4 % 3 = 1, a middle column, so
        // it gets 5 on each side.
        when (childAdapterPosition % spanCount) {

            0 -> { //左侧

                outRect.left = sideSpace
                // Integer division drops the remainder, so an odd itemSpace such as 9 gives 4 on
                // each side.
                outRect.right = itemSpace / 2

            }
            spanCount - 1 -> {//右侧
                outRect.right = sideSpace
                outRect.left = itemSpace / 2

            }

            else -> { //中间
                outRect.left = itemSpace /2
                outRect.right = itemSpace /2
            }
        }
    }
}
