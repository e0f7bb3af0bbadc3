/*
 * Binds each Banner to a route cover card. Glide loads the resized icon without the memory cache,
 * and the card is sized to the screen width minus 60dp with a fixed height ratio.
 */
package com.zenbevio.travels.activity.consumer.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Banner
import com.zenbevio.travels.R
import app.image.customsize.ImageResizeUrlModel
import app.util.ScreenUtils2
import com.bumptech.glide.Glide

class HomeRoutePlayAdapter(data: MutableList<Banner>? = null) : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.tra_item_home_route_play, data) {

    override fun convert(holder: BaseViewHolder, item: Banner) {
        Glide.with(holder.itemView)
                .load(ImageResizeUrlModel(item.icon))
                .skipMemoryCache(true)
                .into(holder.getView(R.id.iv_route_cove) as ImageView)

        val layoutParams = holder.itemView.layoutParams as ViewGroup.LayoutParams
        // At 1080px wide and 3x density the width is 1080 - 180 = 900px, so the height becomes
        // 495px.
        val width = ScreenUtils2.screenWidth(context) - ScreenUtils2.dpToPx(context, 60f)
        layoutParams.width = width

        //设置宽高 宽高比 0.55
        layoutParams.height = (width * 0.55).toInt()

    }
}
