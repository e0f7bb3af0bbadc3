/*
 * Binds route items into a card showing an image, price, title, destination, service type,
 * purchase line and a route flag. The two format strings are read from app resources once, when
 * the adapter is built, and are reused for every row. The image URL comes from pickImageUrl, which
 * prefers the thumbnail.
 */
package com.zenbevio.travels.homepage.adapter

import android.widget.ImageView
import android.widget.TextView
import app.media.DecimalUtils
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.GjdllxList
import com.zenbevio.commonlib.bean.Img
import com.zenbevio.travels.R

class HomePageLineAdapter : BaseQuickAdapter<GjdllxList, BaseViewHolder>(R.layout.tra_item_homepage_line) {


    private val serviceTypeFormat: String =
        AppUtils.getApp().resources.getString(R.string.tra_homepage_line_service_type)

    private val purchaseFormat: String = AppUtils.getApp().resources.getString(R.string.tra_homepage_line_purchase)


    /**
     * Returns thumb_url, or file_url when the thumbnail is empty. file_url itself is not checked,
     * and the placeholder shown on error covers a failed load.
     */
    private fun pickImageUrl(img:Img):String{
        return if (img.thumb_url.isEmpty()){
            img.file_url
        }else{
            img.thumb_url
        }
    }


    override fun convert(holder: BaseViewHolder, item: GjdllxList) {
        val iv = holder.getView<ImageView>(R.id.img)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvDest = holder.getView<TextView>(R.id.tv_dest)
        val tvServiceType = holder.getView<TextView>(R.id.tv_service_type)
        val tvPurchase = holder.getView<TextView>(R.id.tv_purchase)
        // The same general placeholder drawable is shown while loading and when the load fails.
        Glide.with(iv)
            .load(pickImageUrl(item.img))
            .placeholder(R.mipmap.tra_ic_general_place)
            .error(R.mipmap.tra_ic_general_place)
            .into(iv)

        // selling_price is turned into a Double and then formatted to two decimal places.
        tvPrice.text = DecimalUtils.instance.formatTwoDecimals(item.selling_price.toDouble())
        tvTitle.text = context.getString(R.string.space_format_4, item.route_title)
        tvDest.text = item.destination

        // The category and purchase values fill the placeholders of the format strings cached
        // above.
        tvServiceType.text = String.format(serviceTypeFormat, item.category)
        tvPurchase.text = String.format(purchaseFormat, item.can_be_purchased)
        // owner_type 2 gets the hotel route flag. Every other value gets the other flag.
        if (item.owner_type == 2) {
            holder.setImageResource(R.id.tra_route_flag, R.mipmap.ic_flag_hotel_route)
        } else {
            holder.setImageResource(R.id.tra_route_flag, R.mipmap.ic_flag_daren_route)
        }
    }
}
