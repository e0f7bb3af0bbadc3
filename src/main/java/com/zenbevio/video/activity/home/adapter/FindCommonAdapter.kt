/*
 * Binds a mixed discovery list. Each item's type chooses a layout registered in init, and convert
 * sends each holder's view type to its own bind method. Head rows host a horizontal RecyclerView
 * and receive a fresh LinearLayoutManager and child adapter each time they are bound. The head and
 * circle bind methods return early while recyclerViewOrNull is null.
 */
package com.zenbevio.video.activity.home.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.GlideHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.Circle
import com.zenbevio.video.bean.LikeHead
import com.zenbevio.video.bean.LiveBean
import com.zenbevio.video.bean.SelectedHead
import com.zenbevio.video.bean.Video

/**
 * 发现
 */
class FindCommonAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * These values must match the itemType that each MultiItemEntity reports, because the base
     * adapter picks the layout registered under that number.
     */
    companion object {
        const val TYPE_HEAD_LIKE = 1
        const val TYPE_HEAD_SELECTED = 2
        const val TYPE_CIRCLE = 3
        const val TYPE_VIDEO_USER = 4

        // 此类型不用
        const val TYPE_LIVE = 5
    }

    init {
        addItemType(TYPE_HEAD_LIKE, R.layout.vo_item_head_like) // 猜你想聊聊
        addItemType(TYPE_HEAD_SELECTED, R.layout.vo_item_head_selected) // 精选直播头部
        addItemType(TYPE_CIRCLE, R.layout.vo_item_circle_main)  // 发现
        addItemType(TYPE_VIDEO_USER, R.layout.vo_item_video_user)   // 用户视频

    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Each cast assumes the item's class fits its type, so an entity reporting type 1 that is
        // not a LikeHead throws ClassCastException. Types outside the four branches are left
        // unbound.
        when (holder.itemViewType) {
            TYPE_HEAD_LIKE -> bindLikeHead(holder, item as LikeHead)
            TYPE_HEAD_SELECTED -> bindSelectedHead(holder, item as SelectedHead)
            TYPE_CIRCLE -> {
                bindCircle(holder, item as Circle)
            }
            TYPE_VIDEO_USER -> {
                bindVideo(holder, item as Video)
            }
        }
    }

    // 绑定猜你喜欢数据
    private fun bindLikeHead(holder: BaseViewHolder, data: LikeHead) {
        // Binding is skipped when recyclerViewOrNull yields null.
        val view = recyclerViewOrNull ?: return
        val rvHead = holder.getView<RecyclerView>(R.id.rv_like_head)
        // A new layout manager and adapter are set on every bind, so a recycled head row rebuilds
        // its inner list from the current item rather than keeping the previous one.
        val layoutManager = LinearLayoutManager(rvHead.context, RecyclerView.HORIZONTAL, false)
        rvHead.layoutManager = layoutManager
        // A null users list reaches LikeHeadAdapter as null, because the safe call skips
        // toMutableList.
        rvHead.adapter = LikeHeadAdapter(data.users?.toMutableList())
    }

    // 绑定精选直播数据
    private fun bindSelectedHead(holder: BaseViewHolder, data: SelectedHead) {
        val view = recyclerViewOrNull ?: return
        val rvHead = holder.getView<RecyclerView>(R.id.rv_selected_head)
        val layoutManager = LinearLayoutManager(rvHead.context, RecyclerView.HORIZONTAL, false)
        rvHead.layoutManager = layoutManager
        // The same rebuild as the like head applies here, and a null lives list reaches
        // SelectedHeadAdapter as null.
        rvHead.adapter = SelectedHeadAdapter(data.lives?.toMutableList())
    }


    private fun bindCircle(holder: BaseViewHolder, data: Circle) {
        val view = recyclerViewOrNull ?: return
        // The cover comes from a fixed URL rather than from the Circle's data, so every circle row
        // shows the same image.
        GlideHelper.withContext(context)
            .asDrawable()
            .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607333407308&di=55f9805ed07c3344423087352bafd697&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg")
            .into(holder.getView(R.id.iv_cir_cover))
    }


    private fun bindVideo(holder: BaseViewHolder, data: Video) {
        val view = recyclerViewOrNull
    }


    private fun bindLive(holder: BaseViewHolder, data: LiveBean) {
        val view = recyclerViewOrNull ?: return
        GlideHelper.withContext(context)
            .asDrawable()
            .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607333407308&di=55f9805ed07c3344423087352bafd697&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg")
            .into(holder.getView(R.id.iv_live_cover))
    }
}
