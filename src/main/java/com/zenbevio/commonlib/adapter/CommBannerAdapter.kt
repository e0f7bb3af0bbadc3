/*
 * Supplies banner pages as full-size, center-cropped image views and loads each banner's icon into
 * them through GlideHelper with a DimenBitmapTransform sized by px_16, bypassing the memory cache.
 * The context used for loading is captured when a holder is created, so binding relies on holder
 * creation having run first.
 */
package com.zenbevio.commonlib.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.Banner
import com.youth.banner.adapter.BannerAdapter

class CommBannerAdapter(data: MutableList<Banner>) : BannerAdapter<Banner, BaseViewHolder>(data) {

    /**
     * Assigned from the parent in onCreateHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    override fun onBindView(holder: BaseViewHolder?, data: Banner, position: Int, size: Int) {
        GlideHelper.withContext(context)
                .load(data.icon)
                .skipMemoryCache(true)
                .transform(DimenBitmapTransform(context, R.dimen.px_16))
                .into(holder?.itemView as ImageView)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        context = parent!!.context
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BaseViewHolder(imageView)
    }
}
