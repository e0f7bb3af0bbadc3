/*
 * Shows banner images. onCreateHolder builds a full-size, center-cropped RoundedImageView with the
 * given corner radius dimension, and onBindView loads each banner's image_url into it through a
 * resize model while bypassing the memory cache.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DimenRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.mall.R
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.adapter.BannerAdapter
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper

class MallHomeBannerAdapter(mDatas: List<BannerResponse>? = null, @DimenRes val cornerRadiusDimen: Int = R.dimen.px_0) : BannerAdapter<BannerResponse, BaseViewHolder>(mDatas) {
    /**
     * Captured from the first parent in onCreateHolder; while it is null, onBindView loads
     * nothing.
     */
    var context: Context? = null

    override fun onBindView(holder: BaseViewHolder?, data: BannerResponse?, position: Int, size: Int) {
        val imageView = holder?.itemView as ImageView
        // A null banner or a blank URL leaves the view untouched, so a reused view keeps its
        // previous image.
        if (data != null && !data.image_url.isNullOrBlank()){
           context?.let { context->
               try {
                   // Both branches skip the memory cache, but only this one requests a Drawable
                   // explicitly; any loading exception is swallowed.
                   if(cornerRadiusDimen != 0){
                       GlideHelper.withContext(context).asDrawable().
                       skipMemoryCache(true).load(ImageResizeUrlModel(data.image_url)).into(imageView)
                   }else{
                       GlideHelper.withContext(context).load(ImageResizeUrlModel(data.image_url))
                          .skipMemoryCache(true).into(imageView)
                   }
               }catch (_:Exception){
               }
           }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        if (context == null) {
            context = parent!!.context
        }
        val roundedImageView = RoundedImageView(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        roundedImageView.layoutParams = params
        roundedImageView.setCornerRadiusDimen(cornerRadiusDimen)
        roundedImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image view itself is the holder's itemView, which onBindView casts back to
        // ImageView.
        return BaseViewHolder(roundedImageView)
    }
}
