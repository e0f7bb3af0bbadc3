/*
 * Gives every item except the last a negative bottom offset equal to the px_32 dimension, so each
 * item overlaps the next one by that amount. When no adapter is attached, every item gets the
 * negative offset.
 */
package com.zenbevio.usercenter.activity.popularize

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.usercenter.R
import app.util.AppUtils

class PopularizeItemDecoration : RecyclerView.ItemDecoration() {
    private var itemSpacing = 0

    init {
        // Read once from the application resources at construction.
        itemSpacing = AppUtils.getApp().resources.getDimensionPixelSize(R.dimen.px_32)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // 除最后一项外，底部使用负间距
        if (parent.adapter != null) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            if (childAdapterPosition != parent.adapter!!.itemCount - 1) {
                outRect.bottom = -itemSpacing
            }
        } else {
            outRect.bottom = -itemSpacing
        }
    }
}
