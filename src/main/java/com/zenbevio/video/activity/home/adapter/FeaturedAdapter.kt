/*
 * Binds featured travel posts into a list that supports loading more pages. Each row shows a 16:9
 * cover, loaded as an image or a video frame, plus the content, the name, a formatted creation
 * time, an extra-count badge and a circle-cropped avatar. onCreateViewHolder fills the shared date
 * format and cover height the first time a holder is created. convert then reads those values for
 * every row it binds. Every image load here skips both of Glide's caches, and addData clears
 * Glide's memory cache after each page is appended.
 */
package com.zenbevio.video.activity.home.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.image.customsize.ImageResizeUrlModel
import app.image.customsize.VideoFrameUrlModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.FeaturedTravelResponse
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.text.SimpleDateFormat

class FeaturedAdapter(data: MutableList<FeaturedTravelResponse>? = null) :
    BaseQuickAdapter<FeaturedTravelResponse, BaseViewHolder>(R.layout.vo_item_circle_main, data),
    LoadMoreModule {

    /**
     * Zero means the one-time setup in onCreateViewHolder has not run yet, so this field guards
     * that block.
     */
    private var itemSize = 0
    /**
     * Set together with itemSize in onCreateViewHolder; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var format: SimpleDateFormat
    private var coverHeight = 0

    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Resolved once, when the adapter's context is available
        if (itemSize == 0) {
            itemSize = context.resources.getDimensionPixelOffset(R.dimen.px_72)
            format = SimpleDateFormat("MM-dd HH:mm")
            // Screen width times 9/16 gives a 16:9 cover, e.g. a 1080 px wide screen yields 607.5,
            // which is truncated to 607.
            coverHeight = (ScreenUtils2.getScreenWidth(context).toFloat() * 9 / 16).toInt()
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: FeaturedTravelResponse) {
        val ivCover = holder.getView<View>(R.id.iv_cir_cover)
        val params: ViewGroup.LayoutParams = ivCover.layoutParams
        // Every cover gets this shared height, whatever the ratio of the loaded media.
        params.height = coverHeight
        val file = item.file
        // Clearing first cancels any load still pending from the row this recycled holder showed
        // before, so a cover that is null or of an unknown type stays empty.
        GlideHelper.withContext(ivCover.context).clear(ivCover)
        if (null != file) {
            // Type 1 loads file_url as an image and type 2 as a video frame. Any other type, or a
            // null file, leaves the cover cleared.
            if (1 == file.type) {
                GlideHelper.withView(holder.itemView)
                    .load(ImageResizeUrlModel(file.file_url))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.getView(R.id.iv_cir_cover))
            } else if (2 == file.type) {
                GlideHelper.withView(holder.itemView)
                    .load(VideoFrameUrlModel(file.file_url))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.getView(R.id.iv_cir_cover))
            }
        }
        holder.setText(R.id.tv_cir_content, item.content)
            .setText(R.id.tv_cir_name, item.name)
            .setText(R.id.tv_cir_date, format.format(item.create_time * 1000))

        val static_num = item.static_num
        // The badge counts the items beyond the first, so a static_num of 4 shows "+3", while 0 or
        // 1 hides the container.
        if (static_num > 1) {
            holder.setVisible(R.id.fl_num_container, true).setText(R.id.tv_cir_count, "+${static_num - 1}")
        } else {
            holder.setGone(R.id.fl_num_container, true)
        }
        // With skipMemoryCache and DiskCacheStrategy.NONE, each bind fetches the avatar from its
        // source again.
        GlideHelper.withView(holder.itemView)
            .asDrawable()
            .transform(CircleCrop())
            .load(ImageResizeUrlModel(item.avatar))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(holder.getView(R.id.iv_cir_head))
    }

    override fun addData(newData: Collection<FeaturedTravelResponse>) {
        super.addData(newData)
        try {
            // Any exception while clearing the memory cache is only printed, and the appended data
            // stays in the list.
            GlideHelper.getRequestManager(context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        try {
            val imageView = holder.getView<ImageView>(R.id.iv_goods_icon)
            GlideHelper.withContext(imageView.context).clear(imageView)
        } catch (e: Exception) {
            // the item layout may not contain this view
        }
    }
}
