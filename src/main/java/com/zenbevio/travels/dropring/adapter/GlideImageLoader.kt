/*
 * Loads nine-grid images through Glide, showing the avatar placeholder while loading and caching
 * both source and transformed images on disk.
 */
package com.zenbevio.travels.dropring.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.zenbevio.travels.R
import com.lzy.ninegrid.NineGridView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class GlideImageLoader: NineGridView.ImageLoader {
    override fun onDisplayImage(context: Context?, imageView: ImageView?, url: String?) {
        // Nothing is loaded when the context or the target view is missing.
        if (context == null || imageView == null) {
            return
        }
        Glide.with(context)
            .load(url)
            .placeholder(R.mipmap.avatar_detaul)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    /**
     * Always returns null, so the grid never gets a cached bitmap from this loader.
     */
    override fun getCacheImage(url: String?):Bitmap? {
        return null
    }
}
