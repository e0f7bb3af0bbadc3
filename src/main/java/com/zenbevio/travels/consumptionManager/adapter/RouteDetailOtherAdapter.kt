/*
 * Shows other routes as cards with an image, title, owner flag and starting price, all in one
 * fixed layout. The rounded-corner transform is made on the first view holder creation and reused
 * for every image load after that.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.RouteDetailListItem
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper

class RouteDetailOtherAdapter @JvmOverloads constructor(data: MutableList<RouteDetailListItem>? = null) :
    BaseQuickAdapter<RouteDetailListItem, BaseViewHolder>(R.layout.tra_item_route_detail_other, data) {

    private var roundedTransform: TopRoundedTransformation? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (roundedTransform == null) {
            roundedTransform = TopRoundedTransformation(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun convert(holder: BaseViewHolder, item: RouteDetailListItem) {
        // Prefers file_url and falls back to thumb_url only when file_url is null; an empty
        // file_url is still used.
        val url = item.img.file_url ?: item.img.thumb_url
        GlideHelper.withView(holder.itemView)
            .load(ImageResizeUrlModel(url))
            .skipMemoryCache(true)
            .transform(roundedTransform)
            .into(holder.getView<ImageView>(R.id.tra_image))
        holder.setText(R.id.tv_name, item.route_title)
        // owner_type 2 gets the hotel route flag; every other value, including unknown ones, gets
        // the daren route flag.
        if (item.owner_type == 2) {
            holder.setImageResource(R.id.iv_flag, R.mipmap.ic_flag_hotel_route)
        } else {
            holder.setImageResource(R.id.iv_flag, R.mipmap.ic_flag_daren_route)
        }
        // Renders text like "¥199起": the currency sign at size 13, the bold price at 17 and the
        // trailing 起 at 11.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_price))
            .append("¥")
            .setFontSize(13, true)
            .setBold()
            .append(item.selling_price)
            .setBold()
            .setFontSize(17, true)
            .append("起")
            .setFontSize(11, true)
            .create()
    }
}
