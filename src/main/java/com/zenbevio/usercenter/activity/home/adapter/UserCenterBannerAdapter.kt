/*
 * Shows each UserBanner as a full-size, center-cropped ImageView in a banner carousel and loads
 * its icon through GlideHelper. The holder's view is built in code, not inflated from a layout,
 * and the context captured when a holder is created is reused for every bind.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.UserBanner
import com.youth.banner.adapter.BannerAdapter
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper

class UserCenterBannerAdapter(data: List<UserBanner>) : BannerAdapter<UserBanner, BaseViewHolder>(data) {

    /**
     * Set only in onCreateHolder, so onBindView relies on a holder having been created first;
     * binding before that would throw an uninitialized-property error.
     */
    private lateinit var context: Context

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        context = parent!!.context
        val imageView = ImageView(parent.context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BaseViewHolder(imageView)
    }

    override fun onBindView(holder: BaseViewHolder?, data: UserBanner, position: Int, size: Int) {
        // Skips the memory cache, so each bind loads the icon again, and applies
        // DimenBitmapTransform with the px_16 dimension; the cast relies on itemView being the
        // ImageView made in onCreateHolder.
        GlideHelper.withContext(context)
            .load(data.icon)
            .skipMemoryCache(true)
            .transform(DimenBitmapTransform(context, R.dimen.px_16))
            .into(holder?.itemView as ImageView)
    }

}
