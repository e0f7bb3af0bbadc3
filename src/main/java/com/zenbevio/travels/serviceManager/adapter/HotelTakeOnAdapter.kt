/*
 * Binds one travel-agency route per row of tra_item_hotel_take_on. Glide loads the agency picture
 * and the route image, and one setText chain fills the texts. Four views (avatar, name, apply,
 * call) each get a listener holding this adapter and the row's item. Unlike CLXLAdapter, the call
 * button is never hidden here.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.view.RoundImageView

/**
 * 可承接的旅行社线路：旅行社头像/名称（打开旅行社主页）、线路图、标题、目的地、天数、价格、导游服务费；
 * "申请承接"打开申请页，"联系"拨打旅行社电话。
 */
class HotelTakeOnAdapter(val mContext: Context, data: MutableList<HotelTakeBean>) :
    BaseQuickAdapter<HotelTakeBean, BaseViewHolder>(R.layout.tra_item_hotel_take_on, data) {

    override fun convert(holder: BaseViewHolder, item: HotelTakeBean) {
        Glide.with(mContext).load(item.travel_agency_pic).into(holder.getView<RoundImageView>(R.id.rivHead))
        Glide.with(mContext).load(item.img.file_url).into(holder.getView<RoundImageView>(R.id.rivImg))
        holder.setText(R.id.tvName, item.travel_agency_name)
            .setText(R.id.tvTitle, item.route_title)
            .setText(R.id.tvAddress, item.destination)
            .setText(R.id.tv_tra_days, item.days.toString() + "天")
            .setText(R.id.tvPrice, "¥" + item.agency_price)
            .setText(R.id.tvBasePrice, "导游服务费：" + item.other_guide_service_fee + "元/单")
            .setText(R.id.tvCount, item.agents_amount.toString() + "人已承接")
        val head = holder.getView<View>(R.id.rivHead)
        // Avatar and name get different listener classes, so the two taps can be changed
        // independently.
        head.setOnClickListener(HotelProfileClickListener(head, this, item))
        val name = holder.getView<View>(R.id.tvName)
        name.setOnClickListener(HotelDetailClickListener(name, this, item))
        val apply = holder.getView<View>(R.id.tvApply)
        apply.setOnClickListener(HotelTakeOnApplyClickListener(apply, this, item))
        val call = holder.getView<View>(R.id.tvCall)
        call.setOnClickListener(HotelTakeOnContactClickListener(call, this, item))
    }
}
