/*
 * Shows home banners as images whose height follows the screen width. onCreateHolder inflates
 * user_item_home_banner and keeps the parent's context, and onBindView sizes the image and loads
 * the banner icon with Glide.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.image.customsize.ImageResizeUrlModel
import app.util.ScreenUtils2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Banner
import com.zenbevio.usercenter.R
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(data: List<Banner>?) : BannerAdapter<Banner, BaseViewHolder>(data) {
    /**
     * Assigned in onCreateHolder and read by onBindView, so binding relies on a holder having been
     * created first.
     */
    lateinit var context: Context
    override fun onBindView(
        holder: BaseViewHolder,
        data: Banner,
        position: Int,
        size: Int
    ) {
        val bannerIv = holder.getView<ImageView>(R.id.iv_banner)
        // The cast requires the image's parent in the item layout to be a LinearLayout.
        val layoutParams = bannerIv.layoutParams as LinearLayout.LayoutParams
        // The height is 19% of the screen width. On a 1080 px wide screen, 1080 × 0.19 = 205.2,
        // which is truncated to 205 px.
        layoutParams.height = (ScreenUtils2.getScreenWidth(context) * 0.19).toInt()
        Glide.with(context)
            .asBitmap()
            .load(ImageResizeUrlModel(data.icon))
            .skipMemoryCache(true)
            .into(bannerIv)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        context = parent!!.context
        return BaseViewHolder(
            LayoutInflater.from(
                context
            )
                .inflate(R.layout.user_item_home_banner, parent, false)
        )
    }

}
