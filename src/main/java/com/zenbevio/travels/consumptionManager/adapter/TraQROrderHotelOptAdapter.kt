/*
 * Shows travelers as selectable, editable rows: the name, the ID number with its middle digits
 * masked by TextFormat.maskMiddleDigits, and the phone. Each item's isSelect flag sets the radio
 * icon and text colours, so after changing it the caller must notify the adapter for the row to
 * redraw. Taps on img_edit and rl_body go to the child-click listener.
 */
package com.zenbevio.travels.consumptionManager.adapter

import androidx.core.content.ContextCompat
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.TravelerBean

class TraQROrderHotelOptAdapter() :
    BaseQuickAdapter<TravelerBean, BaseViewHolder>(R.layout.tra_item_order_hotel_edit) {

    init {
        addChildClickViewIds(R.id.img_edit)
        addChildClickViewIds(R.id.rl_body)
    }

    override fun convert(holder: BaseViewHolder, item: TravelerBean) {
        holder
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_code, TextFormat.maskMiddleDigits(item.id_number))
            .setText(R.id.tv_phone, item.phone)
        // Both branches set the icon and all three colours, so a recycled row never keeps the
        // previous traveler's selected look.
        if(item.isSelect){
            holder.setImageResource(R.id.cb_select,R.mipmap.tra_radio_select)
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_theme1))
            holder.setTextColor(R.id.tv_code, ContextCompat.getColor(context, R.color.color_theme1))
            holder.setTextColor(R.id.tv_phone, ContextCompat.getColor(context, R.color.color_theme1))
        }else{
            holder.setImageResource(R.id.cb_select,R.mipmap.tra_radio_un)
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.tra_color2e3033))
            holder.setTextColor(R.id.tv_code, ContextCompat.getColor(context, R.color.tra_color_7a8087))
            holder.setTextColor(R.id.tv_phone, ContextCompat.getColor(context, R.color.tra_color_7a8087))
        }
    }

}
