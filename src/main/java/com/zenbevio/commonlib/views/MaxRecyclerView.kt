/*
 * A RecyclerView whose measured height is capped by the maxHeight XML attribute. A value of 0
 * means no cap. The single-argument constructor reads no attributes, so the cap stays 0 there.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.R

/**
 * @desc    限制最大高度的 RecyclerView
 */
class MaxRecyclerView : RecyclerView {

    private var maxHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView)
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative and so
        // fail the > 0 check, leaving the height uncapped.
        maxHeight = attr.getLayoutDimension(
            R.styleable.MaxRecyclerView_maxHeight, maxHeight
        )
        attr.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Clamps after the normal measure pass whenever maxHeight is set and the content is taller than it.
        if (maxHeight > 0 && measuredHeight > maxHeight) {
            // Only the view's own height is replaced, with no second measure pass, e.g. content
            // measured at 900 px with a maxHeight of 600 reports 600.
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }
}
