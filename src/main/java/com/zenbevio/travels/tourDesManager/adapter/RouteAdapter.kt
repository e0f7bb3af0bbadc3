/*
 * Binds one route per row of tra_item_route for a list with load-more support. The main image,
 * texts and video mark come straight from the item. The publisher block depends on owner_type. A
 * nested horizontal list of the guides who took the route is rebuilt on each bind.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.view.View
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
 * 线路列表：线路图（有视频时带标记）、标题、目的地、天数、售价，发布者（达人或旅行社，点击打开其主页）
 * 以及承接该线路的导游头像。
 */
class RouteAdapter(data: MutableList<RouteBeanItem>? = null) :
    BaseQuickAdapter<RouteBeanItem, BaseViewHolder>(R.layout.tra_item_route, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RouteBeanItem) {
        Glide.with(context).load(item.img.file_url).into(holder.getView<RoundImageView>(R.id.rivImg))
        // owner_type 2 selects the travel agency's picture and name. Any other value, for example
        // 1, uses resources_avatar and resources_name.
        val hotel = item.owner_type == 2
        Glide.with(context).load(if (hotel) item.travel_agency_pic else item.resources_avatar)
            .into(holder.getView<RoundImageView>(R.id.rivHead))
        holder.setText(R.id.tvTitle, item.route_title)
            .setText(R.id.tvAddress, item.destination)
            .setText(R.id.tv_tra_days, item.days.toString() + "天")
            .setText(R.id.tvPrice, "¥" + item.selling_price)
            .setText(R.id.tvName, if (hotel) item.travel_agency_name else item.resources_name)
            .setText(R.id.tvGuideCount, item.guide_amount.toString() + "位导游承接")
            .setGone(R.id.ivVideo, item.is_has_video != 1)
        val owner = holder.getView<View>(R.id.llOwner)
        owner.setOnClickListener(RouteOwnerClickListener(owner, this, item))
        val guides = holder.getView<RecyclerView>(R.id.rvGuide)
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        guides.layoutManager = manager
        // A fresh LinearLayoutManager and adapter are made on every bind. toMutableList copies
        // guide_list, so the nested adapter does not share the bean's list.
        guides.adapter = RouteAdapterItemAdapter(guides, R.layout.tra_item_route_guide, context, item.guide_list.toMutableList(), manager, item)
    }
}
