/*
 * Binds guide video entries into cards showing avatar, gender icon, location, name, profile, like
 * count and a plate badge, and sizes the media area to three quarters of the screen width. An
 * entry without a video shows a still cover image. An entry with a video sets up the
 * CustomVideoSimple player on a proxy URL and uses a frame thumbnail as its poster. Taps on the
 * guide badge, the cover and the like count are reported as child clicks to whatever listener the
 * host sets.
 */
package com.zenbevio.video.activity.video.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.BaseApplication
import com.zenbevio.commonlib.bean.GuideVideoListBean
import com.zenbevio.commonlib.views.preimg.CustomVideoSimple
import com.zenbevio.video.R
import app.image.customsize.VideoFrameUrlModel
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.TextFormat

/**
 * Description: 视频列表
 */
class VideoListAdapter :
    BaseQuickAdapter<GuideVideoListBean, BaseViewHolder>(R.layout.vo_item_video_list) {

    init {
        addChildClickViewIds(R.id.tv_video_guide, R.id.iv_cover, R.id.tv_like_sum)
    }

    override fun convert(holder: BaseViewHolder, item: GuideVideoListBean) {
        GlideHelper.withContext(context).asDrawable().load(item.avatar).into(holder.getView<ImageView>(R.id.iv_video_head))
        // 性别标志
        holder.setImageResource(R.id.tv_video_gender, if (item.sex == 1) R.mipmap.tra_man_icon else R.mipmap.tra_icon_girl)
        val textView = holder.getView<TextView>(R.id.tv_like_sum)
        textView
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(context, if (item.is_me_like == 1) R.mipmap.ic_video_like else R.mipmap.ic_video_like_empty),
                null,
                null
            )
        // Like counts below 1 show the fixed text 赞 instead of a number; larger counts go through
        // TextFormat.formatCount.
        holder.setText(R.id.tv_video_location, item.service_area)
            .setText(R.id.tv_video_name, item.name)
            .setText(R.id.tv_video_content, item.profile)
            .setText(R.id.tv_like_sum, if (item.like_amount < 1) "赞" else TextFormat.formatCount(item.like_amount))
        // 所在城市为空隐藏
        if (TextUtils.isEmpty(item.service_area)) {
            holder.setVisible(R.id.tv_video_location, false)
        } else {
            holder.setVisible(R.id.tv_video_location, true)
        }
        val jzVideoPlayer = holder.getView<View>(R.id.fv_video)
        // The cast requires fv_video to sit in a RelativeLayout. The height is written into its
        // existing params object, so a 1080 px wide screen gives 810 px.
        val layoutParams = jzVideoPlayer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = (ScreenUtils2.getScreenWidth(context) * 0.75).toInt()
        //只有图片
        if (TextUtils.isEmpty(item.video)) {
            holder.setVisible(R.id.iv_cover, true)
            holder.setGone(R.id.view_custom_video, true)
            // Only the first photo is shown. With no photos the cover is loaded through load(0)
            // instead.
            if (item.photo.isNotEmpty()) {
                GlideHelper.withContext(context).asDrawable().load(item.photo[0]).into(
                    holder.getView<View>(R.id.iv_cover) as ImageView
                )
            } else {
                GlideHelper.withContext(context).load(0).into(holder.getView<View>(R.id.iv_cover) as ImageView)
            }
        } else {
            //有视频
            holder.setGone(R.id.iv_cover, true)
            holder.setVisible(R.id.view_custom_video, true)
            var customSimple = holder.getView<CustomVideoSimple>(R.id.view_custom_video)
            // The player gets the value getProxyUrl returns for item.video, while the frame thumbnail below
            // is built from the raw item.video.
            var proxyUrl = BaseApplication.getProxyCacheServer(customSimple.context!!).getProxyUrl(item.video)
            customSimple.setUp(proxyUrl, "")
            // skipMemoryCache keeps these frame thumbnails from being served from or stored in
            // Glide's memory cache.
            GlideHelper.withContext(customSimple.context).load(VideoFrameUrlModel(item.video)).skipMemoryCache(true).into(
                customSimple.posterImageView
            )
        }
        // plate_type 2 shows the guide badge. plate_type 3 shows the hostel badge and also clears
        // the gender icon. Any other value shows the talent badge.
        if (item.plate_type == 2) {
            holder.setImageResource(R.id.tv_video_guide, R.mipmap.vo_ic_with_guide)
        } else if (item.plate_type == 3) {
            holder.setImageResource(R.id.tv_video_gender, 0)
            holder.setImageResource(R.id.tv_video_guide, R.mipmap.vo_ic_with_hostel)
        } else {
            holder.setImageResource(R.id.tv_video_guide, R.mipmap.vo_ic_with_talent)
        }
    }
}
