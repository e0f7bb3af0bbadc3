/*
 * Binds each user row in the give-to-friend search list: Glide loads the avatar, and the row shows
 * the name, the account text and a right arrow. LoadMoreModule adds paging at the list end.
 */
package com.zenbevio.usercenter.activity.friend.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.GiveSearchUserBean
import com.bumptech.glide.Glide

class GiveFriendAdapter(data: MutableList<GiveSearchUserBean>? = null) : BaseQuickAdapter<GiveSearchUserBean, BaseViewHolder>(
    R.layout.user_item_give_friend, data
), LoadMoreModule {

    override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: GiveSearchUserBean) {
        Glide.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.iv_user_head))
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_desc, item.opposite_account_hide)
            .setVisible(R.id.iv_right, true)
        // Only relation 1 gets the friend icon. Every other value, including unexpected ones, gets
        // the not-a-friend icon.
        if (item.relation == 1) {
            holder.setImageResource(R.id.iv_flag, R.drawable.user_ic_friend)
        } else {
            holder.setImageResource(R.id.iv_flag, R.drawable.user_ic_friend_no)
        }
    }
}
