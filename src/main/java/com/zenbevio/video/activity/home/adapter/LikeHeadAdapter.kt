/*
 * Shows one avatar per LiveUserBean in a horizontal head row by loading item.head into each item's
 * image view with the adapter's context.
 */
package com.zenbevio.video.activity.home.adapter

import app.util.GlideHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveUserBean

/**
 * 猜你想聊天
 */
class LikeHeadAdapter(data: MutableList<LiveUserBean>? = null) : BaseQuickAdapter<LiveUserBean, BaseViewHolder>(R.layout.vo_item_head_like_user_item, data) {
    override fun convert(holder: BaseViewHolder, item: LiveUserBean) {
        // Unlike FeaturedAdapter, this load keeps Glide's default memory and disk caching.
        GlideHelper.withContext(context)
            .asDrawable()
            .load(item.head)
            .into(holder.getView(R.id.iv_like_user_head))

    }
}
