/*
 * Shows topic search results with load-more paging, one topic name per row.
 */
package com.zenbevio.video.activity.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.TopicSortItemResponse

/**
 * <p>话题搜索适配器</p>
 *
 */
class SearchTopicAdapter(
    data: MutableList<TopicSortItemResponse>? = null,
) : BaseQuickAdapter<TopicSortItemResponse, BaseViewHolder>(
    R.layout.vo_item_search_topic, data), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: TopicSortItemResponse) {
        (holder.itemView as TextView).run {
            text = item.topic_name
        }
    }
}
