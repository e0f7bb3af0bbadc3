/*
 * Adds px_20 of spacing to the left, top and right of each user-centre row, with no bottom space.
 */
package com.zenbevio.usercenter.activity.home.view.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.usercenter.R

/**
 * Space between the user-centre rows (none above the head row).
 */
class UserCenterItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = view.resources.getDimensionPixelSize(R.dimen.px_20)
        // Position 0 gets no top inset, while the second row gets px_20. A view being removed can
        // report NO_POSITION (-1) and then gets the full top space.
        outRect.set(space, if (position == 0) 0 else space, space, 0)
    }
}
