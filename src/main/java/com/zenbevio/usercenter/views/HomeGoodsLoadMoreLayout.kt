/*
 * Load-more footer for the swipe-to-load library that swaps its prompt text by pull distance.
 * While a pull is still in progress, pulling up at least the px_120 threshold shows the
 * release-to-switch text. A shorter pull shows the load-next-page text.
 */
package com.zenbevio.usercenter.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout
import com.zenbevio.usercenter.R

class HomeGoodsLoadMoreLayout :
    SwipeLoadMoreFooterLayout {
    private var titleView: TextView? = null

    private var subtitleView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Pixel distance that is compared against the negated move offset.
     */
    private var loadMoreThreshold = resources.getDimensionPixelOffset(R.dimen.px_120)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMove(offset: Int, isComplete: Boolean, isAutoScroll: Boolean) {
        // 根据上拉距离切换提示文字
        if (!isComplete) {
            // An upward pull is treated as a negative offset, so it is negated first. For example,
            // an offset of -150 against a threshold of 120 shows the release text.
            if (-offset >= loadMoreThreshold) {
                findViewById<TextView>(R.id.user_tv_goods_load_more)!!.text = "松开切换到下一页"
            } else {
                findViewById<TextView>(R.id.user_tv_goods_load_more)!!.text = "加载一下页"
            }

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }
}
