/*
 * Shows sub-topic names in a load-more list and scrolls back to the top whenever the whole list is
 * replaced.
 */
package com.zenbevio.video.activity.common.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.TopicSortItemResponse

class TopicSubSortAdapter(
    data: MutableList<TopicSortItemResponse>? = null,
) :
    BaseQuickAdapter<TopicSortItemResponse, BaseViewHolder>(R.layout.vo_item_topic_sub, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TopicSortItemResponse) {
        holder.setText(R.id.tv_sub_sort_name, item.topic_name)
    }

    override fun setList(list: Collection<TopicSortItemResponse>?) {
        // The first row is aligned to the top edge with no offset. Nothing scrolls if the adapter
        // is not attached or uses another layout manager.
        super.setList(list)
        ((recyclerViewOrNull?.layoutManager) as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
    }
}
