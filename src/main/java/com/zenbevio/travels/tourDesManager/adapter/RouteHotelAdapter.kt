/*
 * Uses the same row binding as RouteAdapter without the publisher. It loads the route picture,
 * fills title, destination, days, price and guide count, hides the owner block, and rebuilds the
 * nested horizontal guide list on every bind. No owner avatar is loaded and no owner click
 * listener is set.
 */
package com.zenbevio.travels.tourDesManager.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteBeanItem
import com.zenbevio.travels.view.RoundImageView

/**
 * 旅行社主页的线路列表：与 RouteAdapter 同一行样式，发布者即本旅行社，故不再显示发布者。
 */
class RouteHotelAdapter(data: MutableList<RouteBeanItem>? = null) :
    BaseQuickAdapter<RouteBeanItem, BaseViewHolder>(R.layout.tra_item_route, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RouteBeanItem) {
        Glide.with(context).load(item.img.file_url).into(holder.getView<RoundImageView>(R.id.rivImg))
        holder.setText(R.id.tvTitle, item.route_title)
            .setText(R.id.tvAddress, item.destination)
            .setText(R.id.tv_tra_days, item.days.toString() + "天")
            .setText(R.id.tvPrice, "¥" + item.selling_price)
            .setText(R.id.tvGuideCount, item.guide_amount.toString() + "位导游承接")
            .setGone(R.id.ivVideo, item.is_has_video != 1)
            .setGone(R.id.llOwner, true)
        val guides = holder.getView<RecyclerView>(R.id.rvGuide)
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        guides.layoutManager = manager
        // guide_list is copied, so the nested adapter works on its own list. A new manager and
        // adapter replace the ones left by a recycled row.
        guides.adapter = RouteHotelAdapterItemAdapter(guides, R.layout.tra_item_route_guide, context, item.guide_list.toMutableList(), manager, item)
    }
}
