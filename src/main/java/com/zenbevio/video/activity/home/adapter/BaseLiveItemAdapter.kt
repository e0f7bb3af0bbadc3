/*
 * Binds live-stream cards: status badges, start time, subscribe button, title, cover and avatar.
 * Which badges show depends on the status code: 1 scheduled, 2 or 3 live, 4 ended, and any other
 * value playback. markSubscribedAt and updateSubscribeState change an item's subscription flag and
 * notify with a payload. That payload makes the three-argument convert rebind only the status
 * views, so images are not reloaded. Card clicks on the subscribe button are delivered through the
 * child-click view id registered in init.
 */
package com.zenbevio.video.activity.home.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import app.util.GlideHelper
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveListResponse
import java.text.SimpleDateFormat

/**
 * 直播列表item基类
 */
open class BaseLiveItemAdapter (data: MutableList<LiveListResponse>? = null)
    : BaseQuickAdapter<LiveListResponse, BaseViewHolder>(R.layout.vo_item_live_main, data), LoadMoreModule {

    /**
     * Lets callers receive clicks on the subscribe button separately from clicks on the whole
     * card.
     */
    init {
        // 为预约按钮添加点击事件
        addChildClickViewIds(R.id.tv_live_appoint)
    }

    /**
     * 设置预约按钮的文字、可用状态、颜色和图标
     */
    private fun styleTextButton(view: TextView, text: String, enable: Boolean, drawableRes: Int, textColorRes: Int) {
        view.text = text
        view.isEnabled = enable
        view.setTextColor(ContextCompat.getColor(context, textColorRes))
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        drawable?.let {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // applied first.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            view.setCompoundDrawables(it, null, null, null)
        }
    }


    /**
     * 显示直播进行中状态
     */
    private fun showLiveInProgress(holder: BaseViewHolder) {
        holder.setVisible(R.id.tv_live_ing, true)
            .setGone(R.id.tv_live_begin_time_title, true)
            .setGone(R.id.tv_live_begin_time, true)
            .setGone(R.id.view_begin_tim_bg, true)
            .setGone(R.id.tv_live_appoint, true)
            .setGone(R.id.tv_live_over, true)
    }

    /**
     * 回放/直播结束
     */
    private fun showLiveOver(holder: BaseViewHolder) {
        holder.setGone(R.id.tv_live_ing, true)
            .setGone(R.id.tv_live_begin_time_title, true)
            .setGone(R.id.tv_live_begin_time, true)
            .setGone(R.id.view_begin_tim_bg, true)
            .setGone(R.id.tv_live_appoint, true)
            .setVisible(R.id.tv_live_over, true)
    }


    /**
     * Created in onCreateViewHolder, which runs before any binding, so bindLiveStatus can use it
     * safely.
     */
    lateinit var dateFormat: SimpleDateFormat

    /**
     * Subclasses may override this. It runs once, right after dateFormat is first created.
     */
    open fun onDateFormatReady() {}


    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Creates the formatter only on the first view holder, so every later holder shares one
        // instance.
        if (!::dateFormat.isInitialized) {
            dateFormat = SimpleDateFormat("MM月dd日 HH:mm 开播")
            onDateFormatReady()
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    private fun bindLiveStatus(response: LiveListResponse, holder: BaseViewHolder) {
        // 当前状态文字
        when (response.status) {
            // 预约
            1 -> {
                // player_time is multiplied by 1000, treating it as seconds and formatting it in
                // milliseconds; for example 1700000000 becomes 1700000000000.
                holder.setGone(R.id.tv_live_ing, true)
                    .setVisible(R.id.tv_live_begin_time_title, true)
                    .setVisible(R.id.tv_live_begin_time, true)
                    .setVisible(R.id.view_begin_tim_bg, true)
                    .setVisible(R.id.tv_live_appoint, true)
                    .setGone(R.id.tv_live_over, true)
                    .setText(R.id.tv_live_begin_time, dateFormat.format(response.player_time * 1000))
                // The streamer viewing their own scheduled stream gets no subscribe button.
                if (Common.getInstance().id == response.user_id) {
                    // 自己直播，隐藏预约按钮
                    holder.setGone(R.id.tv_live_appoint, true)
                } else {
                    holder.setVisible(R.id.tv_live_appoint, true)
                    val view = holder.getView<TextView>(R.id.tv_live_appoint)
                    // Subscribed items get a disabled gray button, so the same stream cannot be
                    // subscribed twice.
                    if (response.is_subscribers == 1)
                        styleTextButton(view, "已订阅", false, R.drawable.vo_icon_success, R.color.color_text_gray)
                    else
                        styleTextButton(view, "订阅", true, R.mipmap.vo_ic_alarm, R.color.white)
                }
            }

            // 直播中
            2, 3 -> {
                showLiveInProgress(holder)
            }

            // 直播结束
            4 -> {
                showLiveOver(holder)
                holder.getView<TextView>(R.id.tv_live_over).apply {
                    // Unlike styleTextButton, the intrinsic-bounds call sets the drawable size
                    // itself.
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@BaseLiveItemAdapter.context, R.mipmap.vo_ic_dot), null, null, null)
                    setText(R.string.vo_live_over)
                }
            }

            // 回放
            else -> {
                showLiveOver(holder)
                holder.getView<TextView>(R.id.tv_live_over).apply {
                    // Clears any icon left from an ended-stream binding, because holders are
                    // reused across statuses.
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    setText(R.string.vo_live_playback)
                }
            }
        }
    }

    @CallSuper
    override fun convert(holder: BaseViewHolder, item: LiveListResponse) {
        bindLiveStatus(item, holder)

        holder.setText(R.id.tv_live_user_name, item.user_name)
            .setText(R.id.tv_live_content, item.name)

        // Both images skip Glide's memory cache and are loaded through ImageResizeUrlModel.
        GlideHelper.withContext(context)
            .asBitmap()
            .transform(TopRoundedTransformation(context, R.dimen.px_16))
            .skipMemoryCache(true)
            .load(ImageResizeUrlModel(item.cover_pic_url))
            .into(holder.getView(R.id.iv_live_cover))

        GlideHelper.withContext(context)
            .asBitmap()
            .skipMemoryCache(true)
            .load(ImageResizeUrlModel(item.avatar))
            .into(holder.getView(R.id.iv_live_head))
    }

    /**
     * After each appended page, clears Glide's memory cache. Any exception is only printed, so
     * adding data still succeeds.
     */
    override fun addData(newData: Collection<LiveListResponse>) {
        super.addData(newData)
        try {
            GlideHelper.getRequestManager(context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        try {
            val iv = holder.getView<ImageView>(R.id.iv_goods_icon)
            iv.setImageDrawable(null)
            GlideHelper.withContext(iv.context).clear(iv)
        } catch (e: Exception) {
        }
    }

    /**
     * Any non-empty payload, such as the 0 sent by the subscribe methods, refreshes only the
     * status views.
     */
    override fun convert(holder: BaseViewHolder, item: LiveListResponse, payloads: List<Any>) {
        // 一旦判断为局部刷新 则直接调用按钮状态刷新
        if (payloads.isNotEmpty()) {
            bindLiveStatus(item, holder)
        } else {
            super.convert(holder, item, payloads)
        }
    }

    /**
     * Checks position i first. If that item does not have liveId, it falls back to scanning the
     * list and updates only the first match. For example, if a load shifted the list and the
     * stream is now at index 5, the scan marks index 5.
     */
    fun markSubscribedAt(i: Int, liveId: String) {
        val item = getItem(i)
        if (item.live_id == liveId) {
            item.is_subscribers = 1
            notifyItemChanged(i, 0)
        } else {
            for (j in 0 until data.size) {
                val response = data[j]
                if (response.live_id == liveId) {
                    response.is_subscribers = 1
                    notifyItemChanged(j, 0)
                    break
                }
            }
        }
    }

    /**
     * Sets the flag to 1 or 0 on the first item with liveId. If no item matches, nothing changes.
     */
    fun updateSubscribeState(
        liveId: String,
        subscribe: Boolean
    ) {
        for (j in 0 until data.size) {
            val response = data[j]
            if (response.live_id == liveId) {
                response.is_subscribers = if (subscribe) 1 else 0
                notifyItemChanged(j, 0)
                break
            }
        }
    }
}
