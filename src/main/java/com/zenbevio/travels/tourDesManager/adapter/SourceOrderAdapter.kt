/*
 * Binds one order per row of tra_item_source_order and holds an optional OnOrderActionListener
 * that the host sets. The contact and detail views each get their own click listener class, built
 * from this adapter and the row's item.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.bean.SourceOrderItemBean
import com.zenbevio.travels.view.RoundImageView

/**
 * 资源方订单：线路图、标题、出行人、出行时间、各规格数量；"联系"(1) 拨打出行人电话，"详情"(2) 打开订单详情。
 */
class SourceOrderAdapter(private val mContext: Context?, data: MutableList<SourceOrderItemBean>) :
    BaseQuickAdapter<SourceOrderItemBean, BaseViewHolder>(R.layout.tra_item_source_order, data) {

    /**
     * Null until a host sets it. The public property and the setter below both write this same
     * field.
     */
    var buttonClickListener: OnOrderActionListener? = null

    interface OnOrderActionListener {
        fun onOrderAction(item: SourceOrderItemBean, action: Int)
        /**
         * This default method forwards to onOrderAction, so an implementation only has to supply
         * onOrderAction.
         */
        fun onButtonClick(item: SourceOrderItemBean, action: Int) = onOrderAction(item, action)
    }

    fun setOnOrderActionListener(listener: OnOrderActionListener) {
        buttonClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: SourceOrderItemBean) {
        // img is loaded directly here, not through a file_url field as in the route adapters.
        Glide.with(context).load(item.img).into(holder.getView<RoundImageView>(R.id.rivImg))
        holder.setText(R.id.tvTitle, item.route_title)
            .setText(R.id.tvName, item.name)
            .setText(R.id.tvOutDate, item.travel_time)
            .setText(R.id.tvSpecification, item.specification.joinToString("  ") { it.package_type + " x" + it.specification_num })
            .setText(R.id.tvOrderNo, item.order_no)
        val contact = holder.getView<View>(R.id.tvContact)
        contact.setOnClickListener(SourceOrderActionClickListener(contact, this, item))
        val detail = holder.getView<View>(R.id.tvDetail)
        detail.setOnClickListener(SourceOrderSecondActionClickListener(detail, this, item))
    }
}
