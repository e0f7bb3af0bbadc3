/*
 * Lists users for either the following list or the fans list, chosen by isAttentionMode, with
 * paging through LoadMoreModule. A full bind sets margins, the follow button, name, signature and
 * a live-aware avatar. A bind with any payload refreshes only the follow button, so callers can
 * change follow state without rebinding the whole row. The avatar view is added as an observer to
 * the lifecycle of whatever owner the provider returns.
 */
package com.zenbevio.video.activity.common.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.view.AttentionUserAvatarView
import com.zenbevio.video.bean.AttentionListResponse

/**
 * <p>关注适配器</p>
 *
 */
class AttentionAdapter(
        /**
         * 关注模式，区分关注列表与粉丝列表
         */
        private val isAttentionMode: Boolean,
        data: MutableList<AttentionListResponse>? = null,
) : BaseQuickAdapter<AttentionListResponse, BaseViewHolder>(R.layout.vo_item_attention, data), LoadMoreModule {
    /**
     * Set through setLifecycleOwnerProvider; while it is null or returns null, avatars are not
     * added to any lifecycle.
     */
    private var lifecycleOwnerProvider: (() -> LifecycleOwner?)? = null

    init {
        // Taps on the follow button go to the adapter's child click listener.
        addChildClickViewIds(R.id.tv_attention)
    }


    override fun convert(holder: BaseViewHolder, item: AttentionListResponse) {

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
            // Only the first row gets top spacing and only the last row gets bottom spacing. Other
            // rows are reset to 0 because holders are recycled. A one-item list gets both.
            topMargin = if (holder.adapterPosition == 0) {
                context.resources.getDimensionPixelSize(R.dimen.px_18)
            } else {
                0
            }
            bottomMargin = if (holder.adapterPosition == itemCount - 1) {
                context.resources.getDimensionPixelSize(R.dimen.px_32)
            } else {
                0
            }
        }
        updateAttentionButton(holder, item)


        holder.setText(R.id.tv_user_name, item.name)
            .setText(R.id.tv_signature, item.profile ?: "")

        holder.getView<AttentionUserAvatarView>(R.id.view_attention_user_avatar)
            .apply {
                lifecycleOwnerProvider?.invoke()?.lifecycle?.addObserver(this)
                setLiveAvatar(item.is_live_ing, item.avatar)
            }

    }

    override fun convert(holder: BaseViewHolder, item: AttentionListResponse, payloads: List<Any>) {
        // Payload contents are not inspected: notifyItemChanged(pos, anything) updates just the
        // button, while an empty payload list runs the full convert.
        if (payloads.isNotEmpty()) {
            updateAttentionButton(holder, item)
            return
        }
        super.convert(holder, item, payloads)
    }

    private fun updateAttentionButton(holder: BaseViewHolder, item: AttentionListResponse) {

        // In following mode the label follows isAttention; in fans mode it follows whether
        // is_mutual_relations is 1. In both modes isSelected is true only for the not-yet-followed
        // state.
        if (isAttentionMode) {
            holder.getView<TextView>(R.id.tv_attention).apply {
                if (item.isAttention) {
                    text = "已关注"
                    isSelected = false
                } else {
                    text = "关注"
                    isSelected = true
                }
            }

        } else {
            holder.getView<TextView>(R.id.tv_attention).apply {
                if (item.is_mutual_relations == 1) {
                    text = "互相关注"
                    isSelected = false
                } else {
                    text = "回关"
                    isSelected = true
                }
            }
        }
    }

    /**
     * The provider is called on each full convert, so rows bound before this is set get no
     * lifecycle observer.
     */
    fun setLifecycleOwnerProvider(listener: () -> LifecycleOwner?) {
        lifecycleOwnerProvider = listener
    }
}
