/*
 * Feeds image URLs to a banner. Each page is a full-size ImageView created in code, and it is
 * bound by loading the URL as a circle-cropped bitmap with Glide.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.youth.banner.adapter.BannerAdapter
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class PromotionBannerAdapter(data: List<String>?) : BannerAdapter<String, BaseViewHolder>(data) {
    /**
     * Set in onCreateHolder. onBindView reads it with !!, so binding relies on a holder having
     * been created first.
     */
    var context: Context? = null

    override fun onCreateHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder {
        context = parent!!.context
        val imageView = ImageView(parent.context)
        //宽高设置为match_parent
        imageView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Raises the page along the Z axis by the px_24 dimension.
        imageView.translationZ = (imageView.context.resources.getDimensionPixelOffset(R.dimen.px_24)).toFloat()
        return BaseViewHolder(imageView)
    }

    override fun onBindView(holder: BaseViewHolder?, s: String?, position: Int, size: Int) {
        val view = holder?.itemView as ImageView
        //图片加载自己实现;这里使用glide
        if (s.isNullOrBlank())
            view.setImageResource(R.drawable.launch2)
        else {
            Glide.with(context!!).asBitmap().transform(CircleCrop()).load(s)
                .into(view)
        }
    }
}
