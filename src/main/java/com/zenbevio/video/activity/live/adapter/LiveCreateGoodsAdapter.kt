/*
 * Binds each selected item on the create-live screen to one grid cell: Glide loads item.img into
 * the icon, and article_name becomes the label. BaseQuickAdapter holds the list, inflates and
 * recycles cells, and calls convert for each cell it shows.
 */
package com.zenbevio.video.activity.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.zenbevio.video.R

/**
 * 创建直播页：已选带货商品/线路的网格，显示图片和名称
 */
class LiveCreateGoodsAdapter(data: MutableList<TelbeRenListResponse>? = null) :
    BaseQuickAdapter<TelbeRenListResponse, BaseViewHolder>(R.layout.vo_item_live_create_goods, data) {

    override fun convert(holder: BaseViewHolder, item: TelbeRenListResponse) {
        Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.iv_goods_icon))
        holder.setText(R.id.tv_goods_name, item.article_name)
    }
}
