/*
 * Renders the user centre as a multi-type list. init maps item types to layouts and registers
 * child views for item-child clicks. convert picks the binding by the item's class, and several
 * rows build a nested RecyclerView with an inner adapter. The head row reads CacheManager for the
 * dismissed notice and the amount-hiding flag, and uses setAmountVisible, which it shares with its
 * listeners. Listeners receive this adapter, and several also get the holder and head item.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CacheManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.Banner
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.Buyer
import com.zenbevio.usercenter.bean.CommonlyFunction
import com.zenbevio.usercenter.bean.CommonlyUsed
import com.zenbevio.usercenter.bean.Income
import com.zenbevio.usercenter.bean.MyExpense
import com.zenbevio.usercenter.bean.OtherPlayData
import com.zenbevio.usercenter.bean.SignIn
import com.zenbevio.usercenter.bean.UserBanner
import com.zenbevio.usercenter.bean.UserCenterBanner
import com.zenbevio.usercenter.bean.UserCenterHead

/**
 * 用户中心列表: rows by itemType (7 head, 1 sign-in, 2 orders, 5 banner, 13 commonly used, 6 other plays).
 */
class UserCenterAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    init {
        // The item's type number picks the layout here, while convert chooses the binding by
        // class, so the two must agree for a row to find its views.
        addItemType(7, R.layout.user_item_center_head)
        addItemType(1, R.layout.user_item_center_sign_in)
        addItemType(2, R.layout.user_item_center_buyer)
        addItemType(5, R.layout.user_item_center_banner)
        addItemType(13, R.layout.user_item_center_commonly_used)
        addItemType(6, R.layout.user_item_center_other_play)
        // Taps on these ids go to the adapter's item-child click listener set by the host, not to
        // listeners made in convert.
        addChildClickViewIds(R.id.user_iv_user_avatar, R.id.user_tv_user_name, R.id.user_iv_gender,
            R.id.btn_sign, R.id.tv_car_num, R.id.tv_user_rank)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // when tests the item's class. An item matching none of the branches falls to else and is
        // drawn as the logged-out head.
        when (item) {
            is UserCenterHead -> bindHead(holder, item)
            is SignIn -> {
                holder.setText(R.id.tv_sign_days, "已连续签到${item.sign_in_days}天")
                    .setText(R.id.btn_sign, "签到+${item.sign_in_point}")
            }
            is Buyer -> {
                holder.setText(R.id.tv_car_num, "购物车(${item.cartCount})")
                val rv = holder.getView<RecyclerView>(R.id.rv_my_expense)
                // This is a grid of 5 columns. Its layout manager and adapter are recreated on
                // every bind of this row.
                rv.layoutManager = GridLayoutManager(context, 5)
                rv.adapter = MyExpenseAdapter(item.myExpense)
            }
            is UserCenterBanner -> {
                val banner = holder.getView<Banner<UserBanner, UserCenterBannerAdapter>>(R.id.user_banner)
                // A null banner list becomes an empty list, so the banner gets an adapter either
                // way.
                banner.setAdapter(UserCenterBannerAdapter(item.banner ?: emptyList()))
                banner.setOnBannerListener(UserCenterBannerListener<UserBanner>(banner, this, item))
            }
            is CommonlyUsed -> {
                // A null expands both empties and hides the rank text, so the view never keeps a
                // title from an earlier bind.
                holder.setText(R.id.tv_user_rank, item.expands?.title ?: "")
                    .setGone(R.id.tv_user_rank, item.expands == null)
                val rv = holder.getView<RecyclerView>(R.id.rv_commonly_used)
                rv.layoutManager = GridLayoutManager(context, 4)
                rv.adapter = CommonlyUsedAdapter(item.data)
            }
            is OtherPlayData -> {
                val rv = holder.getView<RecyclerView>(R.id.rv_other_play)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val playAdapter = UserCenterOtherPlayAdapter(item.other_plays)
                playAdapter.setOnItemClickListener(OtherPlayClickListener(rv))
                rv.adapter = playAdapter
            }
            // 7 without user data: the logged-out head (or the placeholder before data arrives)
            else -> bindHead(holder, null)
        }
    }

    private fun bindHead(holder: BaseViewHolder, head: UserCenterHead?) {
        val info = head?.userinfo
        val avatar = holder.getView<ImageView>(R.id.user_iv_user_avatar)
        // A head without userinfo is treated the same as no head: the default avatar and "登录/注册"
        // are shown.
        if (head == null || info == null) {
            avatar.setImageResource(R.drawable.user_ic_friend_no)
            holder.setText(R.id.user_tv_user_name, "登录/注册")
                .setGone(R.id.user_iv_gender, true)
                .setGone(R.id.tv_point, true)
                .setGone(R.id.rl_notice, true)
                .setGone(R.id.ll_income, true)
            // This returns before the notice and assets blocks, which would otherwise show
            // rl_notice and ll_income again.
            return
        }
        Glide.with(context).load(info.avatar).transform(CircleCrop()).into(avatar)
        holder.setText(R.id.user_tv_user_name, info.nickname)
            .setGone(R.id.user_iv_gender, false)
            .setImageResource(R.id.user_iv_gender, if (info.sex == 2) R.drawable.user_ic_sex_female else R.drawable.user_ic_sex_male)
            .setGone(R.id.tv_point, false)
            .setText(R.id.tv_point, "积分 ${info.point}")
        val pointView = holder.getView<TextView>(R.id.tv_point)
        pointView.setOnClickListener(WebEntryClickListener(pointView, this, holder, head))

        // 通知: hidden once dismissed (its msg_id is kept under user_notice_id)
        val notice = head.notice
        // The default -1 means that, with nothing stored, any real msg_id is shown. Once the
        // stored id equals this notice's msg_id, it stays hidden until a notice with another id
        // arrives.
        if (notice == null || CacheManager.getInstance().getInt("user_notice_id", -1) == notice.msg_id) {
            holder.setGone(R.id.rl_notice, true)
        } else {
            holder.setGone(R.id.rl_notice, false).setText(R.id.tv_notice, notice.title)
            holder.getView<View>(R.id.tv_notice).setOnClickListener(NoticeClickListener(notice, this, holder, head))
            holder.getView<View>(R.id.iv_notice_close).setOnClickListener(NoticeDismissListener(notice, this, holder, head))
        }

        // 资产
        holder.setGone(R.id.ll_income, false)
        // The flag comes from the show_amount cache key and defaults to true, so figures show
        // until false is stored.
        val incomeAdapter = IncomeAdapter(CacheManager.getInstance().getBoolean("show_amount", true))
        val rv = holder.getView<RecyclerView>(R.id.rv_income)
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.adapter = incomeAdapter
        // assets is copied into a new mutable list, so the adapter does not hold the bean's list.
        incomeAdapter.setNewInstance(head.assets?.toMutableList())
        val amountView = holder.getView<TextView>(R.id.tv_amount_toggle)
        // The eye text starts from the adapter's own flag, so the label and the masking begin in
        // step.
        setAmountVisible(amountView, incomeAdapter.showAmount)
        amountView.setOnClickListener(AmountToggleListener(incomeAdapter, amountView, this, holder, head))
    }

    /** Shows the eye state of the assets row. */
    fun setAmountVisible(amountView: TextView, visible: Boolean) {
        // isSelected mirrors visible, so a state-based drawable or colour on the view can follow
        // it along with the text.
        amountView.isSelected = visible
        amountView.text = if (visible) "我的资产 ◉" else "我的资产 ◎"
    }

    /** Badge: hidden for 0 or less, "99+" above 99. */
    fun setDotCount(dotView: TextView, count: Int) {
        // For example, 7 shows "7", 150 shows "99+", and 0 or a negative count hides the badge.
        if (count > 0) {
            dotView.visibility = View.VISIBLE
            dotView.text = if (count > 99) "99+" else count.toString()
        } else {
            // INVISIBLE rather than GONE, so the dot keeps its space and the entry layout does not
            // shift.
            dotView.visibility = View.INVISIBLE
        }
    }

    /** 资产项; showAmount masks the figures. */
    inner class IncomeAdapter(var showAmount: Boolean) :
        BaseQuickAdapter<Income, BaseViewHolder>(R.layout.user_item_center_income) {
        /**
         * showAmount is read on each bind, so changing it affects only rows bound afterwards.
         */
        override fun convert(holder: BaseViewHolder, item: Income) {
            holder.setText(R.id.tv_income_title, item.title)
                .setText(R.id.tv_income_num, if (showAmount) app.util.formatTwoDecimals(item.number) else "****")
                .setText(R.id.tv_income_subtitle, item.subtitle ?: "")
            holder.itemView.setOnClickListener(IncomeClickListener(holder.itemView, this, item))
        }
    }

    /** 我的订单等入口, with a badge for count. */
    inner class MyExpenseAdapter(data: List<MyExpense>) :
        BaseQuickAdapter<MyExpense, BaseViewHolder>(R.layout.user_item_center_entry, data.toMutableList()) {
        /**
         * This is an inner class so it can call the outer adapter's setDotCount. Its data list is
         * copied with toMutableList in the constructor.
         */
        override fun convert(holder: BaseViewHolder, item: MyExpense) {
            holder.setText(R.id.tv_entry_title, item.title)
            Glide.with(context).load(item.icon).into(holder.getView(R.id.iv_entry_icon))
            this@UserCenterAdapter.setDotCount(holder.getView(R.id.tv_entry_dot), item.count)
            holder.itemView.setOnClickListener(MyExpenseClickListener(holder.itemView, this, item))
        }
    }

    /** 常用功能 */
    inner class CommonlyUsedAdapter(data: List<CommonlyFunction>) :
        BaseQuickAdapter<CommonlyFunction, BaseViewHolder>(R.layout.user_item_center_entry, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: CommonlyFunction) {
            // The dot is always hidden here, since this entry layout is shared with
            // MyExpenseAdapter, which uses the dot for counts.
            holder.setText(R.id.tv_entry_title, item.title)
                .setGone(R.id.tv_entry_dot, true)
            Glide.with(context).load(item.icon).into(holder.getView(R.id.iv_entry_icon))
            holder.itemView.setOnClickListener(CommonlyUsedClickListener(holder.itemView, this, item))
        }
    }

    /** Banner pictures as a plain list. */
    inner class BannerAdapter(data: List<UserBanner>) :
        BaseQuickAdapter<UserBanner, BaseViewHolder>(R.layout.user_item_center_entry, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: UserBanner) {
            // Only the icon remains visible in the shared entry layout; title and dot are hidden.
            holder.setGone(R.id.tv_entry_dot, true).setGone(R.id.tv_entry_title, true)
            Glide.with(context).load(item.icon).into(holder.getView(R.id.iv_entry_icon))
            holder.itemView.setOnClickListener(BannerClickListener(holder.itemView, this, item))
        }
    }
}
