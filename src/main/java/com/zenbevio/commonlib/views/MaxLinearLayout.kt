/*
 * A LinearLayout whose measured height is clamped between an optional maximum and minimum. Both
 * start at 0, meaning no limit, and are set only through the setters. After a normal measure pass,
 * the layout measures again with an exact height whenever clamping changed the result.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MaxLinearLayout : LinearLayout {

    /**
     * 控件最大高度
     */
    private var maxHeight: Int = 0
    /**
     * 控件最小高度
     */
    private var minHeight: Int = 0

    constructor(context: Context?) :
            super(context)

    constructor(context: Context?, attrs: AttributeSet?) :
            super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = measuredHeight

        // Applies only when maxHeight is positive and below the natural height. The minimum is
        // checked second, so it wins a conflict: max 100 and min 200 with a natural height of 500
        // give 100, then 200.
        if (maxHeight in 1..(height - 1)) {
            height = maxHeight
        }
        if (minHeight > 0 && height < minHeight ) {
            height = minHeight
        }

        if (measuredHeight != height) {
            // Measuring again with an EXACTLY spec lays the children out against the clamped
            // height, e.g. a natural 500 with a max of 300 becomes exactly 300.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    /**
     * 设置最大高度
     * @param maxHeight Int
     */
    fun setMaxHeight(maxHeight: Int) {
        // The new limit is used at the next measure pass.
        this.maxHeight = maxHeight
        invalidate()
    }

    /**
     * 设置最小高度
     * @param minHeight Int
     */
    fun setMinHeight(minHeight: Int) {
        this.minHeight = minHeight
        invalidate()
    }
}
