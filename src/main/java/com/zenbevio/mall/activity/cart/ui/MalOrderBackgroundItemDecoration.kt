/*
 * Fills the part of a list below its top item with a light grey background. Each draw works out
 * where the fill starts from the first visible position, then paints from there to the list's
 * bottom edge.
 */
package com.zenbevio.mall.activity.cart.ui

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.zenbevio.mall.R

class MalOrderBackgroundItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var headerOffset = 0
    private var headerBottom = 0

    init {
        paint.color = ContextCompat.getColor(AppUtils.getApp(), R.color.colorF5F6F7)
        headerOffset = AppUtils.getApp().resources.getDimensionPixelOffset(R.dimen.px_50)
    }

    /**
     * If position 0 is visible, its bottom is 300 and headerOffset resolves to 300 + 50 = 350, the
     * fill starts at 350. If position 1 is first, the fill starts at that child's top. Deeper
     * scrolls or an empty list leave 0, so the whole list is filled. This requires a
     * LinearLayoutManager.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        headerBottom = 0
        var firstVisiblePosition = (parent.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (firstVisiblePosition == 0) {
            headerBottom = parent.getChildAt(firstVisiblePosition).bottom + headerOffset
        } else if (firstVisiblePosition == 1) {
            var firstView = parent.getChildAt(0)
            headerBottom = firstView.top
        }

        c.drawRect(
            0f,
            headerBottom.toFloat(),
            parent.measuredWidth.toFloat(),
            parent.measuredHeight.toFloat(),
            paint
        )
    }
}
