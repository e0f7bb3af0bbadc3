/*
 * Binds a hot city tile to its name and its file_url image. Glide loads the image at 300 by 300
 * pixels into a RoundImageView.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.content.Context
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.City
import com.zenbevio.travels.view.RoundImageView

class TraHotCityAdapter(private val mContext: Context, data: MutableList<City>? = null) :
    BaseQuickAdapter<City, BaseViewHolder>(R.layout.tra_hot_city_item, data) {

    override fun convert(holder: BaseViewHolder, item: City) {
        holder.getView<TextView>(R.id.cbCityName).text = item.destination_name
        val imageView = holder.getView<RoundImageView>(R.id.rivImage)
        // setType is called inline, and its return value is used as the Glide target, so the
        // round-rect type is set before loading.
        Glide.with(mContext).load(item.file_url)
            .override(300, 300)
            .into(imageView.setType(RoundImageView.TYPE_ROUND_RECT))
    }

}
