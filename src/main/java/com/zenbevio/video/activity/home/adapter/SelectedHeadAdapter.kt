/*
 * Shows one cover per LiveBean in the featured-live head row, loading item.cover through Glide.
 */
package com.zenbevio.video.activity.home.adapter

import app.util.GlideHelper
import app.image.transform.TopRoundedTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveBean

/**
 * 精选直播
 */
class SelectedHeadAdapter(data: MutableList<LiveBean>? = null) :
    BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.vo_item_head_selected_item, data) {

    override fun convert(holder: BaseViewHolder, item: LiveBean) {
        GlideHelper.withContext(context)
            .asDrawable()
            .load(item.cover)
            .transform(TopRoundedTransformation(context, R.dimen.px_16))
            .into(holder.getView(R.id.iv_live_cover))
    }
}
