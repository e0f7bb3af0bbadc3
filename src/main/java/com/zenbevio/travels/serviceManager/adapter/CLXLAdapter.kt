/*
 * Binds one takeable route per row of the tra_item_clxl layout. Glide loads the publisher avatar
 * and the route picture, one setText chain fills the text fields, and three views get click
 * listeners built from this adapter and the row's item.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.ServiceXLItem
import com.zenbevio.travels.view.RoundImageView

/**
 * 可承接的达人线路：线路图、标题、目的地、天数、代理价、已承接人数；
 * 头像/昵称打开发布者主页，"申请承接"打开申请页，"联系"拨打发布者电话（自己的线路不显示联系）。
 */
class CLXLAdapter(val mContext: Context, data: MutableList<ServiceXLItem>) :
    BaseQuickAdapter<ServiceXLItem, BaseViewHolder>(R.layout.tra_item_clxl, data) {

    override fun convert(holder: BaseViewHolder, item: ServiceXLItem) {
        Glide.with(mContext).load(item.avatar).into(holder.getView<RoundImageView>(R.id.rivHead))
        Glide.with(mContext).load(item.img.file_url).into(holder.getView<RoundImageView>(R.id.rivImg))
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvTitle, item.route_title)
            .setText(R.id.tvAddress, item.destination)
            .setText(R.id.tv_tra_days, item.days + "天")
            .setText(R.id.tvPrice, "¥" + item.agency_price)
            .setText(R.id.tvCount, item.agents_amount.toString() + "人已承接")
            .setText(R.id.tvOther, context.getString(R.string.tra_other_buy, if (item.can_be_purchased.isNotEmpty()) item.can_be_purchased else "无"))
        val call = holder.getView<View>(R.id.tvCall)
        // Only is_my_self == 1 hides the call button, and any other value, such as 0, shows it.
        // The listener is attached in either case.
        call.visibility = if (item.is_my_self == 1) View.GONE else View.VISIBLE
        // Listeners are created anew on each bind, so a recycled row always carries the item it
        // currently shows.
        call.setOnClickListener(CLXLContactClickListener(call, this, item))
        val apply = holder.getView<View>(R.id.tvApply)
        apply.setOnClickListener(CLXLApplyClickListener(apply, this, item))
        val head = holder.getView<View>(R.id.rivHead)
        head.setOnClickListener(UserClickListener(head, this, item))
    }
}
