/*
 * Pager whose height wraps its tallest page instead of taking the height offered by the parent.
 */
package com.zenbevio.travels.activity.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class GradationViewPager : ViewPager {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?) : super(context!!)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        for (i in 0 until getChildCount()) {
            val child = getChildAt(i)
            // Each page is measured with the pager's width spec and an unspecified height, so it
            // reports its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val h = child.getMeasuredHeight()
            if (h > height)
                height = h
        }
        // The second measure fixes the height at the largest value found. For example, pages of
        // 300 and 450 pixels give 450, and with no pages the height is 0.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
