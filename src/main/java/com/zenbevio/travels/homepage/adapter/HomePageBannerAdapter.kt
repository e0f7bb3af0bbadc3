/*
 * Feeds a banner carousel with DetailBanner items and picks a video or image layout for each item
 * from its type field. onCreateHolder inflates the layout and stores the parent's context, which
 * onBindView later passes to Glide, so a holder must be created before any image is bound. Image
 * items load their path into the photo view and send clicks to the stored banner listener. Video
 * items reuse the player unless its URL changed, and the player bound last is exposed through
 * videoView.
 */
package com.zenbevio.travels.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener

class HomePageBannerAdapter(data: List<DetailBanner>? = null) : BannerAdapter<DetailBanner, BaseViewHolder>(data) {
    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_IMAGE = 2

    }

    private lateinit var context: Context
    var videoView: JzvdStd? = null                      //视频view
        private set

    /**
     * Kept as a second reference to the listener that is also passed to the superclass, because
     * the photo view's own click handler calls it directly.
     */
    private var bannerListener: OnBannerListener<*>? = null


    init {
        setIncreaseCount(0)
    }

    override fun onBindView(holder: BaseViewHolder?, data: DetailBanner?, position: Int, size: Int) {
        val type = holder!!.itemViewType
        if (type != TYPE_VIDEO) {
            val photoView = holder.getView<ImageView>(R.id.view_photo_view_detail)
            // The click reports null as the data and the holder's adapter position, so a listener
            // must not rely on the data argument.
            photoView.setOnClickListener {
                bannerListener?.OnBannerClick(null,holder.adapterPosition)
            }
            // Because `.let` runs even when path is null, the explicit null and blank check is
            // what skips loading. In that case the view keeps whatever image it showed before.
            data?.path.let {
                if (null!=it && !it.isBlank()){
                    Glide.with(context).load(data?.path).into(photoView)

                }
            }

        } else {
            val videoView = holder.getView<JzvdStd>(R.id.view_custom_video)
            // Only set the player up again when its source differs from this banner's video
            if (videoView.jzDataSource==null){
                videoView.setUp(data?.video, "")
                Glide.with(videoView.context).load(data?.path).into(videoView.posterImageView)

            }else{
                if (videoView.jzDataSource.currentUrl != data?.video) {
                    videoView.setUp(data?.video, "")
                    Glide.with(videoView.context).load(data?.path).into(videoView.posterImageView)
                }
            }

            // Only the player bound most recently is kept here, so with several video banners the
            // earlier ones are not reachable through this field.
            this.videoView = videoView
        }
    }


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        this.context = parent!!.context
        val holder = if (TYPE_VIDEO == viewType) {
            BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.tra_item_detail_banner_video, parent, false))
        } else {
            BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_item_detail_banner_image, parent, false))
        }
        return holder
    }


    override fun getItemViewType(position: Int): Int {
        // The layout follows the type of the item at the real data position. Any value other than
        // TYPE_VIDEO (1), TYPE_IMAGE included, gets the image layout.
        return getData(getRealPosition(position)).type
    }

    override fun setOnBannerListener(listener: OnBannerListener<DetailBanner>?) {
        this.bannerListener = listener
        super.setOnBannerListener(listener)
    }

}
