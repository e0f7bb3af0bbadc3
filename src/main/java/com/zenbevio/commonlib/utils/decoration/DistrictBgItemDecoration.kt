/*
 * Paints one solid rectangle behind a vertical list with a LinearLayoutManager. It runs from a
 * computed top edge to the bottom of the RecyclerView. The top edge follows the first or second
 * item, so the background tracks scrolling and a sticky header.
 */
package com.zenbevio.commonlib.utils.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UtilApi
import com.zenbevio.commonlib.R

/**
 * 省市区背景绘制（兼容吸顶）
 * @param topMargin Int 背景距顶部高度
 * @param isConsiderSecondMargin Boolean 是否考虑第2Item的top Margin值
 * @param secondMargin Int 第二itemtopMargin值
 */
class DistrictBgItemDecoration(
    private val topMargin: Int,
    private val isConsiderSecondMargin: Boolean = false,
    private val secondMargin: Int = 0
) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint()
    /**
     * Reset to 0 on every draw; when the first visible position is 2 or later, the whole list area
     * is painted.
     */
    private var topOffset = 0

    init {
        paint.color = ContextCompat.getColor(UtilApi.getAppContext(), R.color.colorF5F6F7)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        topOffset = 0

        val firstVisiblePos: Int
        (parent.layoutManager as LinearLayoutManager).apply {
            firstVisiblePos = this.findFirstVisibleItemPosition()
        }

        if (firstVisiblePos == 0) {
            val child = parent.getChildAt(0)
            // Example: first child bottom 120 and topMargin 16 make the background start at 136.
            topOffset = child.bottom + topMargin
        } else if (firstVisiblePos == 1) {
            val child = parent.getChildAt(0)
            //背景距顶部高度包含吸顶布局线性布局顶部margin值
            topOffset = if (secondMargin != 0) {
                // A non-zero secondMargin takes precedence over isConsiderSecondMargin.
                child.top + secondMargin
            } else if (isConsiderSecondMargin) {
                // Needs MarginLayoutParams on the child, or the cast throws.
                val margin = (child.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                child.top - margin
            } else {
                child.top
            }
        }

        canvas.drawRect(
            0f, topOffset.toFloat(),
            parent.measuredWidth.toFloat(), parent.measuredHeight.toFloat(), paint
        )
    }
}
