package com.zenbevio.travels.dropring.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.zenbevio.travels.R
import com.lzy.ninegrid.NineGridView
import g.h.a.c
import g.h.a.r.p.j_2

class GlideImageLoader: NineGridView.ImageLoader {
    override fun onDisplayImage(context: Context?, imageView: ImageView?, url: String?) {
        // With no context or target view, nothing is loaded.
        if (context == null || imageView == null) {
            return
        }
        c.D(context)
            .a(url)
            .x0(R.mipmap.avatar_detaul)
            .r(j_2.a_4)
            .j1(imageView)
    }

    /**
     * No cached bitmap is ever supplied.
     */
    override fun getCacheImage(url: String?):Bitmap? {
        return null
    }
}
