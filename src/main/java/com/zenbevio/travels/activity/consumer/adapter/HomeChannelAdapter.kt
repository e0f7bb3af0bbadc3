/*
 * Binds each Banner to a channel cell: a square icon sized from the screen width and item count,
 * the banner title, and the icon image loaded through Glide.
 */
package com.zenbevio.travels.activity.consumer.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Banner
import com.zenbevio.travels.R
import app.util.ScreenUtils2
import com.bumptech.glide.Glide

class HomeChannelAdapter(data: MutableList<Banner>?) : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.tra_item_channel, data) {

    override fun convert(holder: BaseViewHolder, item: Banner) {

        val icon = holder.getView<ImageView>(R.id.iv_channel_icon)

        //设置图标的宽高
        val layoutParams = icon.layoutParams as RelativeLayout.LayoutParams
        // The side is the screen width over the column count, minus 60dp. More than six items
        // divides by 4, otherwise by 3. At 1080px wide and 3x density, eight items give 270 - 180
        // = 90px.
        val widthPixels = ScreenUtils2.screenWidth(context) / (if (data.size >6) 4 else 3) - ScreenUtils2.dpToPx(context, 60f)
        layoutParams.height = widthPixels
        layoutParams.width = widthPixels
        icon.layoutParams = layoutParams

        holder
                .setText(R.id.tv_channel_name,item.title)

        Glide.with(context)
                .load(item.icon)
                .into(icon)


    }
}
