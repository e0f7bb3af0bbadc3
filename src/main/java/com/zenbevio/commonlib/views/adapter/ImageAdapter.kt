/*
 * Shows banner items as full-page, center-cropped ImageViews and loads each item through
 * GlideHelper, adding a DimenBitmapTransform when dimensId is nonzero. onCreateHolder stores the
 * parent's context, and onBindView uses that context for every load, so a holder must be created
 * before any bind.
 */
package com.zenbevio.commonlib.views.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.adapter.BannerAdapter

/**
 * 轮播图片适配器，dimensId 不为 0 时加载图片会应用 DimenBitmapTransform。
 */
class ImageAdapter(dataList: MutableList<Any>?, val dimensId: Int = 0) : BannerAdapter<Any, BaseViewHolder>(dataList) {

    lateinit var context: Context

    override fun onBindView(holder: BaseViewHolder?, data: Any, position: Int, size: Int) {
        val imageView = holder?.itemView as ImageView
        // Only non-blank strings or Int values are loaded. Any other item, such as a blank string,
        // leaves the recycled image view showing whatever it held before.
        if (data is String && data.isNotBlank() || data is Int) {
            if (dimensId != 0) {
                GlideHelper.withContext(context)
                    .asDrawable()
                    .transform(DimenBitmapTransform(context, dimensId))
                    .load(data)
                    .into(imageView)
            } else {
                GlideHelper.withContext(context)
                    .load(data)
                    .into(imageView)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // The context is stored here because onBindView reads it on every load.
        context = parent!!.context
        val imageView = ImageView(parent.context)
        // Each image fills the whole banner page.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BaseViewHolder(imageView)
    }
}
