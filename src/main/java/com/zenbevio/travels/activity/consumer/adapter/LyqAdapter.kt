/*
 * Binds GetFrientDesTinationBean items to feed cards showing either the first photo or a video
 * frame, a title, the like count and state, and the author's name and avatar. One top-rounded
 * transformation is made lazily in onCreateViewHolder and reused by every cover load in convert.
 * The like icon is registered as a child click view so taps reach the adapter's child click
 * listener. addData and onViewRecycled release Glide memory and requests.
 */
package com.zenbevio.travels.activity.consumer.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.bean.GetFrientDesTinationBean
import com.zenbevio.travels.view.RoundImageView
import app.image.customsize.ImageResizeUrlModel
import app.image.customsize.VideoFrameUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.ScreenUtils2

class LyqAdapter(data: MutableList<GetFrientDesTinationBean>? = null) : BaseQuickAdapter<GetFrientDesTinationBean, BaseViewHolder>(R.layout.tra_item_rvone, data) {
    /**
     * Exposed as a plain field for Java callers. It stays null until the first view holder is
     * created, unless it is set from outside before then.
     */
    @JvmField
    var roundedTransform: TopRoundedTransformation? = null

    init {
        addChildClickViewIds(R.id.iv_like)
    }

    override fun convert(holder: BaseViewHolder, beans: GetFrientDesTinationBean) {


        // Type 1 needs at least one photo and shows the first. Type 2 shows a frame from the video
        // with the play icon. Other types clear the image and leave iv_play as last set.
        GlideHelper.withView(holder.itemView).clear(holder.getView<ImageView>(R.id.tra_imageiv))
        if (1 == beans.type) {
            //图文混排
            holder.setVisible(R.id.iv_play, false)

            GlideHelper.withView(holder.itemView)
                    .load(ImageResizeUrlModel(beans.photo[0]))
                    .skipMemoryCache(true)
                    .transform(roundedTransform)
                    .into(holder.getView<ImageView>(R.id.tra_imageiv))
        } else if (2 == beans.type) {

            holder.setVisible(R.id.iv_play, true)

            GlideHelper.withView(holder.itemView)
                    .load(VideoFrameUrlModel(beans.video))
                    .skipMemoryCache(true)
                    .transform(roundedTransform)
                    .into(holder.getView<ImageView>(R.id.tra_imageiv))
        }

        //调整显示图片的宽高
        val layoutParams = holder.getView<ImageView>(R.id.tra_imageiv).layoutParams as RelativeLayout.LayoutParams

        // 固定比例 屏幕的一半的全面 1.2
        val scale = 1.2
        // The screen width is halved before scaling, then 35dp is taken off. At 1080px and 3x
        // density, 540 * 1.2 - 105 = 543px tall, and the width stays as the layout sets it.
        layoutParams.height = ((ScreenUtils2.screenWidth(context) / 2 * scale) - ScreenUtils2.dpToPx(context, 35f)).toInt()

        holder.setText(R.id.des_tra, beans.title)
                .setText(R.id.tv_like, if (beans.like_amount < 1) "赞" else "${beans.like_amount}")

        holder.getView<RoundImageView>(R.id.tra_ruv).setType(RoundImageView.TYPE_CIRCLE)
        holder.setText(R.id.tra_name_tv, beans.user_info.name)

        //加载用户头像
        GlideHelper.withView(holder.itemView)
                .load(ImageResizeUrlModel(beans.user_info.avatar))
                .into(holder.getView<ImageView>(R.id.tra_ruv))

        // An is_me_like value of 1 shows the filled like icon, and any other value shows the empty
        // one.
        holder.setImageResource(R.id.iv_like, if (beans.is_me_like ==1) R.mipmap.ic_like else R.mipmap.ic_like_empty)
    }


    /**
     * Appends the page through the base adapter, then clears Glide's memory cache. A failure there
     * is only printed, so the new data is still added.
     */
    override fun addData(newData: Collection<GetFrientDesTinationBean>) {
        super.addData(newData)
        try {
            GlideHelper.getRequestManager(context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the cover image and cancels its Glide request when the row is recycled. Any
     * exception is ignored so recycling continues.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        try {
            val iv = holder.getView<ImageView>(R.id.tra_imageiv)
            iv.setImageDrawable(null)
            GlideHelper.withContext(iv.context).clear(iv)
        } catch (e: Exception) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Built here once, on the first holder, so every later bind shares one transformation
        // instead of building one per load.
        if (roundedTransform == null) {
            roundedTransform = TopRoundedTransformation(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

}
