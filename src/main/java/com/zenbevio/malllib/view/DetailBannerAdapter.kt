/*
 * Binds detail-page banner pages that are either a video player or an image. getItemViewType reads
 * each entry's type, onCreateHolder inflates the matching layout and records the parent's context,
 * and onBindView fills the page: images go through Glide, and videos set up the player with a
 * proxied URL and a poster frame. Video setup is skipped when the player already holds the last
 * video it set up. The most recently bound player is kept for getVideoView, and a full-screen
 * request from a player is forwarded to the callback given to setFullScreenListener.
 */
package com.zenbevio.malllib.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.image.customsize.ImageResizeUrlModel
import app.image.customsize.VideoFrameUrlModel
import app.anim.getProxyUrl
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.views.adapter.ItemBannerAdapter
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.malllib.R
import com.zenbevio.malllib.bean.DetailBanner
import com.youth.banner.listener.OnBannerListener

class DetailBannerAdapter @JvmOverloads constructor(dataList: MutableList<DetailBanner>? = null) :
    ItemBannerAdapter<DetailBanner, BaseViewHolder>(dataList) {
    companion object {
        const val TYPE_VIDEO = 1
        /**
         * Any type other than TYPE_VIDEO, not only TYPE_IMAGE, gets the image layout and image
         * binding.
         */
        const val TYPE_IMAGE = 2
    }

    /**
     * Video address from the last setup; a null video is stored as the text "null" because of
     * toString().
     */
    private lateinit var videoOldPath: String
    private var lastVideoView: CustomVideo? = null
    private var mListener: OnBannerListener<DetailBanner>? = null

    private var fullScreenListener: (() -> Unit)? = null
    private lateinit var context: Context

    override fun getItemViewType(position: Int): Int {
        return getRealData(position).type
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Stored here because onBindView loads images with this context, so binding depends on a
        // holder having been created first.
        this.context = parent!!.context
        return if (TYPE_VIDEO == viewType) {
            BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ec_item_detail_banner_video, parent, false)
            )
        } else {
            BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ec_item_detail_banner_image, parent, false)
            )
        }
    }

    override fun onBindView(holder: BaseViewHolder?, data: DetailBanner?, position: Int, size: Int) {
        if (holder!!.itemViewType != TYPE_VIDEO) {
            val photoView = holder.getView<ImageView>(R.id.view_photo_view_detail)
            // A blank or missing path leaves the image view as it was; each load skips Glide's
            // memory cache.
            data?.path?.takeIf { it.isNotBlank() }?.let {
                GlideHelper.withContext(context).load(ImageResizeUrlModel(data.path)).skipMemoryCache(true).into(photoView)
            }
        } else {
            val customVideo = holder.getView<CustomVideo>(R.id.view_custom_video)
            // Setup runs only when jzDataSource is null or the video differs from the last one set up, so
            // binding the same page again does not restart it.
            if (customVideo.jzDataSource == null || videoOldPath != data?.video) {
                videoOldPath = data?.video.toString()
                customVideo.setUp(customVideo.getProxyUrl(customVideo.context, data?.video), "", 0)
                // Both branches load the poster from a frame of the video address, whatever path
                // holds.
                if (TextUtils.isEmpty(data?.path) || data!!.path.endsWith(".mp4")) {
                    GlideHelper.withContext(customVideo.context).load(VideoFrameUrlModel(data?.video))
                        .skipMemoryCache(true)
                        .into(customVideo.posterImageView)
                } else {
                    GlideHelper.withContext(customVideo.context).load(VideoFrameUrlModel(data.video))
                        .skipMemoryCache(true)
                        .into(customVideo.posterImageView)
                }
                customVideo.setOnToFullScreenListener {
                    fullScreenListener?.invoke()
                }
            }
            // Updated on every video bind, even when setup was skipped, so it tracks the last
            // bound player rather than the last one set up.
            lastVideoView = customVideo
        }
    }

    /**
     * 返回最后绑定的视频控件
     */
    fun getVideoView(): CustomVideo? {
        return lastVideoView
    }

    override fun setOnBannerListener(l: OnBannerListener<DetailBanner>?) {
        mListener = l
        // The listener is kept locally and also handed to the base adapter.
        super.setOnBannerListener(l)
    }

    fun setFullScreenListener(listener: () -> Unit) {
        fullScreenListener = listener
    }

    fun findPhotoView(view: View): View {
        return view.findViewById(R.id.view_photo_view_detail)
    }
}
