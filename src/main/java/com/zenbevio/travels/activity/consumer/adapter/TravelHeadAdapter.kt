/*
 * Binds each RouteService to a header card. Glide loads a rounded-rectangle cover from the image's
 * file URL, and text rows show the title, destination, service category, purchasable value and
 * price.
 */
package com.zenbevio.travels.activity.consumer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteService
import com.zenbevio.travels.view.RoundImageView
import app.util.GlideHelper

class TravelHeadAdapter(data: MutableList<RouteService>? = null) : BaseQuickAdapter<RouteService, BaseViewHolder>(R.layout.tra_header_travels_circuitry_item, data) {

    override fun convert(holder: BaseViewHolder, item: RouteService) {

        holder.getView<RoundImageView>(R.id.iv_image).setType(RoundImageView.TYPE_ROUND_RECT)

        GlideHelper.withView(holder.itemView)
                .load(item.img.file_url)
                .into(holder.getView<ImageView>(R.id.iv_image))

        holder.setText(R.id.tv_title, item.route_title)
        holder.setText(R.id.tv_destination, "目的地${item.destination}")
        holder.setText(R.id.tv_type, "服务类型${item.category}")
        holder.setText(R.id.tv_purchase, "加购${item.can_be_purchased}")
        // Each field is prefixed with a fixed label. The price gets the yen/yuan sign from the
        // escape, so a selling_price of 99 shows as ¥99.
        holder.setText(R.id.tv_money, "\u00A5${item.selling_price}")
    }
}
