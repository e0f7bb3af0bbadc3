/*
 * Binds the drop ring feed, with DropTypeDelegate choosing among the layouts registered for each
 * type. convert first fills the fields every layout shares, then the type-specific media.
 */
package com.zenbevio.travels.dropring.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.DroppingDataBean

/**
 * 嘟咚圈动态列表：类型 0 纯文字，1 图片，2 视频
 */
class DropRingAdapter : BaseDelegateMultiAdapter<DroppingDataBean.DroppingBean, BaseViewHolder>() {
    init {
        setMultiTypeDelegate(DropTypeDelegate())
        getMultiTypeDelegate()?.let {
            it.addItemType(0, R.layout.tra_item_drop_ring_text)
            it.addItemType(1, R.layout.tra_item_drop_ring_img)
            it.addItemType(2, R.layout.tra_item_drop_ring_video)
        }
        // Avatar, name, time and the action areas report clicks through the item child click
        // listener.
        addChildClickViewIds(R.id.iv_avatar, R.id.tv_name, R.id.tv_time, R.id.ll_like,
            R.id.ll_comment, R.id.ll_share, R.id.ll_more)
    }

    override fun convert(holder: BaseViewHolder, item: DroppingDataBean.DroppingBean) {
        Glide.with(context).load(item.userInfo?.avatar).placeholder(R.mipmap.avatar_detaul)
            .into(holder.getView<ImageView>(R.id.iv_avatar))
        holder.setText(R.id.tv_name, item.userInfo?.name ?: "")
        // Province and city are joined without a separator, skipping nulls; both null gives an
        // empty text.
        holder.setText(R.id.tv_time, listOfNotNull(item.province, item.city).joinToString(""))
        holder.setText(R.id.tv_title, item.title ?: "")
        holder.setText(R.id.tv_like, item.likeAmount.toString())
        holder.setText(R.id.tv_comment, item.commentAmount.toString())
        holder.getView<ImageView>(R.id.iv_like).isSelected = item.isMeLike == 1
        when (holder.itemViewType) {
            1 -> {
                val photos = holder.getView<LinearLayout>(R.id.ll_photos)
                // Each ImageView slot in ll_photos takes the photo at its index; with three slots
                // and two photos the third becomes INVISIBLE, keeping its space, and photos beyond
                // the slot count are not shown.
                for (i in 0 until photos.childCount) {
                    val iv = photos.getChildAt(i) as ImageView
                    val url = item.photo?.getOrNull(i)
                    iv.visibility = if (url == null) View.INVISIBLE else View.VISIBLE
                    if (url != null) {
                        Glide.with(context).load(url).into(iv)
                    }
                }
            }
            2 -> Glide.with(context).load(item.videoCoverUrl)
                .into(holder.getView<ImageView>(R.id.iv_video_cover))
        }
    }
}
