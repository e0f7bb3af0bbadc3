/*
 * Binds a user's posts into cards. Each card shows either the first photo (type 1) or a video
 * frame with a play icon (type 2), cropped by a shared top-rounded transformation, plus the title,
 * like count and like icon. The transformation is built once in onCreateViewHolder, before any row
 * is bound. onViewRecycled clears each card's image, and addData also clears Glide's memory cache
 * after appending.
 */
package com.zenbevio.video.activity.video.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.video.R
import app.image.customsize.ImageResizeUrlModel
import app.image.customsize.VideoFrameUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.ScreenUtils2

/**
 * Description: 我的/个人主页
 */
class VideoUserAdapter : BaseQuickAdapter<VideoPlayBean, BaseViewHolder>(R.layout.vo_item_video_user) {

    /**
     * Stays null until the first onCreateViewHolder call, which runs before any row is bound, so
     * convert reads it already set.
     */
    var roundedCorners: TopRoundedTransformation? = null

    init {
        addChildClickViewIds(R.id.iv_like)
    }

    override fun convert(holder: BaseViewHolder, item: VideoPlayBean) {
        // 1-图片，2-视频
        if (1 == item.type) {
            holder.setVisible(R.id.iv_play, false)
            GlideHelper.withView(holder.itemView).load(ImageResizeUrlModel(item.photo[0]))
                .skipMemoryCache(true)
                .transform(roundedCorners)
                .into(holder.getView<View>(R.id.tra_imageiv) as ImageView)
        } else if (2 == item.type) {
            holder.setVisible(R.id.iv_play, true)
            GlideHelper.withView(holder.itemView).load(VideoFrameUrlModel(item.video)).skipMemoryCache(
                true
            ).transform(roundedCorners)
                .into(holder.getView<View>(R.id.tra_imageiv) as ImageView)
        }
        val ivCover = holder.getView<ImageView>(R.id.tra_imageiv)
        val layoutParams = ivCover.layoutParams as RelativeLayout.LayoutParams
        // The height is half the screen width times 1.2, minus 35 dp. For example, 1080 px wide at
        // 3 px per dp gives 540 * 1.2 - 105 = 543 px.
        layoutParams.height = (ScreenUtils2.getScreenWidth(context) / 2 * 1.2 - ScreenUtils2.dp2px(context, 35f)).toInt()
        holder.setText(R.id.des_tra, item.title)
            .setText(R.id.tv_like, if (item.like_amount < 1) "赞" else item.like_amount.toString())
        holder.setImageResource(R.id.iv_like, if (item.is_me_like == 1) R.mipmap.ic_like else R.mipmap.ic_like_empty)
    }

    /**
     * the view holder was recycled and the RequestManager can be cleared.
     *
     * @param holder the recycled ViewHolder
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Clears the drawable and calls clear on the recycled image. Any exception here is swallowed.
        try {
            val ivImage = holder.getView<ImageView>(R.id.tra_imageiv)
            ivImage.setImageDrawable(null)
            GlideHelper.withContext(ivImage.context).clear(ivImage)
        } catch (e: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (roundedCorners == null) {
            roundedCorners = TopRoundedTransformation(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun addData(newData: Collection<VideoPlayBean>) {
        super.addData(newData)
        //清理图片缓存
        try {
            // clearMemory() runs on the request manager after each append. Failures are only printed and
            // never stop the data from being added.
            GlideHelper.getRequestManager(context).clearMemory()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
