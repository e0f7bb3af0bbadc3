/*
 * Reuses BaseLiveItemAdapter's binding for live rows, then forces each row to a fixed width. That
 * width is computed once from 344 through Common.computeRealHeight.
 */
package com.zenbevio.video.activity.home.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveListResponse

/**
 * 精选直播适配器
 */
class FeaturedLiveAdapter(data: MutableList<LiveListResponse>? = null) : BaseLiveItemAdapter(data) {

    private var itemWidth = 0
    private var smallSpacing = 0
    private var largeSpacing = 0

    override fun onDateFormatReady() {
        super.onDateFormatReady()
        // Until this hook runs, itemWidth stays 0, and convert would write that 0 as the width.
        itemWidth = Common.getInstance().computeRealHeight(344)
        smallSpacing = context.resources.getDimensionPixelSize(R.dimen.px_7)
        largeSpacing = context.resources.getDimensionPixelSize(R.dimen.px_24)
    }

    override fun convert(holder: BaseViewHolder, item: LiveListResponse) {
        super.convert(holder, item)
        holder.itemView.layoutParams.apply {
            // The cast throws ClassCastException if the row's params are not MarginLayoutParams;
            // only the width is set afterwards.
            this as ViewGroup.MarginLayoutParams
            width = itemWidth
        }
    }


}
