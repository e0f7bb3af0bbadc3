/*
 * Shows service content blocks in ascending sort order, using a sorted copy made once at
 * construction, so later changes to the passed list are not reflected. Each row shows the image
 * when thumb_url is non-empty and the text when content is non-empty; a block with both shows
 * both.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail

/**
 * 服务内容：按 sort 排序，文字段落显示 content，图片段落显示 thumb_url
 */
class TraServiceInfoAdapter(mContext: Context, data: List<ServiceDetail>) :
    BaseQuickAdapter<ServiceDetail, BaseViewHolder>(
        R.layout.tra_item_service_info,
        data.sortedBy { it.sort }.toMutableList()
    ) {

    override fun convert(holder: BaseViewHolder, item: ServiceDetail) {
        val image = holder.getView<ImageView>(R.id.iv_service_img)
        if (item.thumb_url.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            Glide.with(context).load(item.thumb_url).into(image)
        }
        holder.setText(R.id.tv_service_content, item.content)
            .setGone(R.id.tv_service_content, item.content.isNullOrEmpty())
    }
}
