/*
 * Binds full-screen play items. Each row sets up a looping JzvdStdTikTok player on a proxy URL,
 * loads a frame thumbnail as the poster, and fills the like, comment, name and description texts.
 * The avatar, shown name, badges and route count come from one of two sources: the travel agency
 * fields when is_post_travel_agency_plate_type is 1, and otherwise user_info plus the guide and
 * butler fields. Taps on the like count, avatar, route count and iv_img are reported as child
 * clicks.
 */
package com.zenbevio.video.activity.video.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.BaseApplication
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.video.R
import com.zenbevio.video.view.JzvdStdTikTok
import com.makeramen.roundedimageview.RoundedImageView
import cn.jzvd.JZDataSource
import app.image.customsize.VideoFrameUrlModel
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.TextFormat

/**
 * Description:  视频播放
 */
class VideoPlayAdapter : BaseQuickAdapter<VideoPlayBean, BaseViewHolder>(R.layout.vo_item_video_play) {

    init {
        addChildClickViewIds(R.id.tv_like_sum, R.id.iv_avatar, R.id.tv_goods_sum, R.id.iv_img)
    }

    override fun convert(holder: BaseViewHolder, item: VideoPlayBean) {

        // The player is fed the value getProxyUrl returns for item.video. The thumbnail below still uses the
        // raw item.video.
        val cacheFile = BaseApplication.getProxyCacheServer(context).getProxyUrl(item.video)
        val videoModel: JZDataSource = JZDataSource(cacheFile, "")
        // Marks the data source as looping, so the player repeats the clip.
        videoModel.looping = true

        val ivAvatar: RoundedImageView = holder.getView(R.id.iv_avatar)
        val textView = holder.getView<TextView>(R.id.tv_like_sum)
        textView
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(context, if (item.is_me_like == 1) R.mipmap.vo_like_sel else R.mipmap.vo_like),
                null,
                null
            )

        val videoPlay = holder.getView<JzvdStdTikTok>(R.id.videoplayer)
        videoPlay.setUp(videoModel, 0)
        // 视频缩略图
        GlideHelper.withContext(videoPlay.context).load(VideoFrameUrlModel(item.video))
            .skipMemoryCache(true).into(
                videoPlay.posterImageView
            )
        //评论数
        holder.setText(R.id.tv_like_sum, if (item.like_amount < 1) "赞" else TextFormat.formatCount(item.like_amount))
            .setText(R.id.tv_comment, item.comment_amount)
            .setText(R.id.tv_user_name, "@" + item.user_info.name)
            .setText(R.id.tv_disc, item.title)
        // 艺人或导游
        holder.setGone(R.id.iv_flag_1, true)
            .setGone(R.id.iv_flag_2, true)
        // Both flag icons were just set gone, so only the ones a branch turns on are shown. When
        // the value is 1, the user name set above is replaced by the travel agency name.
        if (item.is_post_travel_agency_plate_type==1){ //1-酒店类
            holder.setVisible(R.id.iv_flag_1, true)
                .setImageResource(R.id.iv_flag_1,R.mipmap.vo_ic_hostel)
                .setText(R.id.tv_user_name, "@" + item.travel_agency_name)
            // 路线数量
            if (item.travel_agency_route_amount > 0) {
                // tv_goods_sum gets the sentence and tv_goods_sum_dot the bare number, so 3 routes
                // give 已发布3条线路 and 3.
                holder.setVisible(R.id.rv_route_sum, true)
                    .setText(R.id.tv_goods_sum, "已发布${item.travel_agency_route_amount}条线路")
                    .setText(R.id.tv_goods_sum_dot, "${item.travel_agency_route_amount}")
            } else {
                holder.setVisible(R.id.rv_route_sum, false)
            }

            GlideHelper.withContext(context).asDrawable().load(item.travel_agency_pic).into(ivAvatar)
            // Agency avatars are drawn as rounded squares with a 4 dp radius. The else branch
            // switches the same view back to an oval, which is needed because views are reused
            // across rows.
            ivAvatar.setOval(false)
            ivAvatar.setCornerRadius(ScreenUtils2.dp2px(context, 4f).toFloat())

        }else{
            ivAvatar.setOval(true)
            GlideHelper.withContext(context).asDrawable().load(item.user_info.avatar).into(ivAvatar)
            // 艺人或导游
        if (item.is_guide == 1) { //是否是导游
            holder.setVisible(R.id.iv_flag_1, true)
                .setImageResource(R.id.iv_flag_1, R.mipmap.vo_ic_guide)
        }
        if (item.is_butler == 1) {
            holder.setVisible(R.id.iv_flag_2, true)
                .setImageResource(R.id.iv_flag_2, R.mipmap.vo_ic_talent)
        }
        // 路线数量
        if (item.guide_route_amount + item.butler_route_amount > 0) {
            // The count is the sum of guide and butler routes, so 2 + 1 shows 已发布3条线路; a sum of 0
            // hides the block.
            holder.setVisible(R.id.rv_route_sum, true)
            holder.setText(R.id.tv_goods_sum, "已发布${item.guide_route_amount + item.butler_route_amount}条线路")
                .setText(R.id.tv_goods_sum_dot, "${item.guide_route_amount + item.butler_route_amount}")
        } else {
            holder.setVisible(R.id.rv_route_sum, false)
        }}
    }
}
