/*
 * Lists the user's friends; each row has a profit panel that opens and closes by animating its
 * height. expandedPosition marks the single open row. setExpandedPosition updates it and calls
 * notifyItemChanged with a payload, so the payload convert animates the panel between 0 and
 * expandedHeight, while a full convert sets the height directly. Profit figures arrive separately
 * through applyProfit, which stores them on the matching FriendBean and rebinds the open row when
 * no animation will do so.
 */
package com.zenbevio.usercenter.activity.friend.adapter

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.FriendBean
import com.zenbevio.usercenter.bean.FriendProfitBean
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.util.GlideHelper

/**
 *  我的好友列表
 */
class MyFriendAdapter(private val isCommon: Boolean, data: MutableList<FriendBean>? = null) : BaseQuickAdapter<FriendBean, BaseViewHolder>(
    R.layout.user_item_my_friend, data
), LoadMoreModule {
    /**
     * Adapter position of the open row, or -1. setList resets it because positions from the old
     * list no longer match.
     */
    private var expandedPosition = -1
    /**
     * Last animated flag given to setExpandedPosition. applyProfit reads it to decide whether it
     * must rebind the open row itself.
     */
    private var expandAnimated = false
    /**
     * Pixel height of an open panel, loaded from a dimension resource in onCreateViewHolder, which
     * runs before any row is bound.
     */
    private var expandedHeight = 0

    init {
        // Taps on the related count (which also carries the arrow), the call text and the binding
        // status go to the adapter's child-click listener, not the row click.
        addChildClickViewIds(R.id.user_tv_related_count, R.id.user_tv_call_phone, R.id.tv_bing_status)
    }

    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        // A full bind sets the arrow and the panel height without animation. Animation is done only
        // by the payload path below.
        val infoLp = holder.getView<View>(R.id.user_cl_friend_info).layoutParams
        infoLp.height = if (expandedPosition == holder.adapterPosition) expandedHeight else 0
        holder.getView<View>(R.id.user_cl_friend_info).layoutParams = infoLp
        if (expandedPosition == holder.adapterPosition) {
            holder.getView<TextView>(R.id.user_tv_related_count)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_down), null
                )
        } else {
            holder.getView<TextView>(R.id.user_tv_related_count)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_next), null
                )
        }
        // Register time and invite count are substituted into string resources through getString's
        // format arguments.
        holder.setText(R.id.user_tv_friend_name, item.nickname)
            .setText(R.id.user_tv_register_time, String.format(context.resources.getString(R.string.user_friend_register_time, item.create_time)))
            .setText(R.id.user_tv_related_count, String.format(context.resources.getString(R.string.user_friend_related_count, item.invite_count)))

        // profitBean is filled later by applyProfit and may still be null. Then the profit fields
        // are cleared.
        item.profitBean?.let {
            holder.setText(R.id.user_tv_total_profit, it.total_money)
                .setText(R.id.user_tv_total_ddb, it.total_blue_scallop)
                .setText(R.id.user_tv_today_profit, it.today_money)
                .setText(R.id.user_tv_today_ddb, it.today_blue_scallop)
        } ?: run {
            holder.setText(R.id.user_tv_total_profit, "")
                .setText(R.id.user_tv_total_ddb, "")
                .setText(R.id.user_tv_today_profit, "")
                .setText(R.id.user_tv_today_ddb, "")
        }

        setIdentityIcon(holder, item)

        // The image view's current drawable is the placeholder and animation is off, so the view
        // keeps its present image until the new avatar arrives instead of blanking first.
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(CircleCrop())
            .dontAnimate()
            .placeholder((holder.getView<ImageView>(R.id.user_iv_friend_avatar)).drawable)
            .load(item.avatar)
            .into(holder.getView<ImageView>(R.id.user_iv_friend_avatar))

        setBindingStatus(holder, item)
        // An empty or null phone replaces the call label with fixed text; the view stays clickable
        // either way.
        if (TextUtils.isEmpty(item.phone)) {
            holder.setText(R.id.user_tv_call_phone, "暂未关联手机")
        } else {
            holder.setText(R.id.user_tv_call_phone, context.resources.getString(R.string.user_call_phone))
        }
    }

    /**
     * 设置身份图标
     */
    private fun setIdentityIcon(holder: BaseViewHolder, bean: FriendBean) {
        // identity_type 4, 3 and 2 each show their own badge. Any other value makes the badge
        // gone, so it takes no space.
        when (bean.identity_type) {
            4 -> // 代理
                holder.setGone(R.id.user_iv_identity, false)
                    .setImageResource(R.id.user_iv_identity, R.drawable.user_icon_agent)

            3 -> // 行商
                holder.setGone(R.id.user_iv_identity, false)
                    .setImageResource(R.id.user_iv_identity, R.drawable.user_icon_traveling_merchant)

            2 -> holder.setGone(R.id.user_iv_identity, false)
                    .setImageResource(R.id.user_iv_identity, R.drawable.user_icon_groping)

            else -> holder.setGone(R.id.user_iv_identity, true) // 其它（不显示）
        }
    }

    /**
     * 设置绑定状态
     */
    private fun setBindingStatus(holder: BaseViewHolder, bean: FriendBean) {
        // The status line shows only when isCommon is true and remain_invite_content is non-empty;
        // otherwise it is gone.
        if (isCommon) {
            if (!TextUtils.isEmpty(bean.remain_invite_content)) {
                holder.setVisible(R.id.tv_bing_status, true)
                    .setText(R.id.tv_bing_status, bean.remain_invite_content)

                // is_near_time equal to 1 selects the theme color; any other value restores gray,
                // which recycled rows need.
                if (1 == bean.is_near_time) {
                    // 快到期时高亮显示
                    holder.setTextColor(R.id.tv_bing_status, ContextCompat.getColor(context, R.color.color_business_theme2))
                } else {
                    // 恢复显示一般的绑定状态
                    holder.setTextColor(R.id.tv_bing_status, ContextCompat.getColor(context, R.color.color_text_gray))
                }
            } else {
                holder.setGone(R.id.tv_bing_status, true)
            }
        } else {
            holder.setGone(R.id.tv_bing_status, true)
        }
    }

    /**
     * Any non-empty payload counts as an expand or collapse change, whatever its value;
     * setExpandedPosition always passes 0. An empty list goes to the base method.
     */
    override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: FriendBean, payloads: List<Any>) {
        // 单个Item刷新动画
        if (payloads.isNotEmpty()) {
            if (expandedPosition == holder.adapterPosition) {
                // Opening always starts from 0, not from the panel's present height, and reaches
                // expandedHeight after 200 ms.
                val animator = ValueAnimator.ofFloat(0f, expandedHeight.toFloat())
                animator.duration = 200L
                animator.addUpdateListener(FriendInfoHeightUpdater(holder))
                animator.start()
                holder.getView<TextView>(R.id.user_tv_related_count)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_down), null
                    )
            } else {
                // Closing starts from the panel's current height, so a row that is already closed
                // animates from 0 to 0.
                val animator = ValueAnimator.ofFloat(holder.getView<View>(R.id.user_cl_friend_info).layoutParams.height.toFloat(), 0f)
                animator.duration = 200L
                animator.addUpdateListener(FriendInfoHeightAnimator(holder))
                animator.start()
                holder.getView<TextView>(R.id.user_tv_related_count)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_next), null
                    )
            }
            // Profit text is refreshed here because applyProfit rebinds the open row through this
            // payload path. A null profitBean leaves the fields unchanged.
            item.profitBean?.let {
                holder.setText(R.id.user_tv_total_profit, it.total_money)
                    .setText(R.id.user_tv_total_ddb, it.total_blue_scallop)
                    .setText(R.id.user_tv_today_profit, it.today_money)
                    .setText(R.id.user_tv_today_ddb, it.today_blue_scallop)
            }

        } else {
            super.convert(holder, item, payloads)
        }
    }

    /**
     * Exposes the same flag that controls the binding status line.
     */
    fun isCommon() = isCommon

    /**
     * 外部调用接口
     */
    fun expandItem(position: Int) {
        setExpandedPosition(position, true)
    }

    /**
     * @position 第几项要执行"展开"动画
     * @animated 即notify刷新时，是否需要执行动画
     */
    fun setExpandedPosition(position: Int, animated: Boolean) {
        // Example: row 2 is open and the call is (5, true). expandedPosition becomes 5, rows 2 and
        // 5 get payload 0, row 2 animates closed and row 5 opens. With animated false, only row 2
        // is notified, so row 5 shows its panel at its next full bind.
        val oldPosition = expandedPosition
        expandAnimated = animated
        if (position < 0) {
            // 收起全部已展开
            expandedPosition = position
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition, 0)
            }
        } else if (position == oldPosition) {
            // 收起已展开位置
            expandedPosition = -1
            notifyItemChanged(oldPosition, 0)
        } else {
            // 先收起原先已展开位置，再展开新的位置
            expandedPosition = position
            notifyItemChanged(oldPosition, 0)
            if (animated) {
                notifyItemChanged(expandedPosition, 0)
            }
        }
    }

    fun applyProfit(data: FriendProfitBean) {

        // The position sent with the profit data is used only if it is in range and the item there
        // still has the same identity_id.
        if (data.position in this.data.indices && getItem(data.position).identity_id == data.source_identity_id) {
            // 如果原来的位置没找错参数
            getItem(data.position).profitBean = data
            // Only the open row shows a panel, so only it is rebound; closed rows pick up
            // profitBean at their next bind.
            if (data.position == expandedPosition && !expandAnimated) {
                // 如果需要动画，notifyItemChanged之前会刷新一次，这里跳过
                notifyItemChanged(expandedPosition, 0)
            }
        } else {
            // 原来的位置找错了，遍历整个数据查找
            data@ for (item in this.data) {
                // Fallback linear search by identity_id. The first match gets the data and no row
                // is notified. With no match, the data is dropped.
                if (item.identity_id == data.source_identity_id) {
                    item.profitBean = data
                    break@data
                }
            }
        }
    }

    /**
     * Writes each animated float, truncated to an int, into the panel height; the closing branch
     * uses it.
     */
    class FriendInfoHeightAnimator(private val holder: BaseViewHolder) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val lp = holder.getView<View>(R.id.user_cl_friend_info).layoutParams
            lp.height = (animation.animatedValue as Float).toInt()
            holder.getView<View>(R.id.user_cl_friend_info).layoutParams = lp
        }
    }

    /**
     * Performs the same height write for the opening branch.
     */
    class FriendInfoHeightUpdater(private val holder: BaseViewHolder) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val lp = holder.getView<View>(R.id.user_cl_friend_info).layoutParams
            lp.height = (animation.animatedValue as Float).toInt()
            holder.getView<View>(R.id.user_cl_friend_info).layoutParams = lp
        }
    }

    /**
     * Any open row is cleared once the base setList has replaced the data, without a separate
     * notify.
     */
    override fun setList(list: Collection<FriendBean>?) {
        super.setList(list)
        expandedPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 0 means the height has not been read yet, so the resource lookup runs only for the first
        // holder created.
        if (expandedHeight == 0) {
            expandedHeight = context.resources.getDimensionPixelSize(R.dimen.px_306)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
