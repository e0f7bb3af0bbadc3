/*
 * Binds each recommended user to an im_item_recommend_friend row, loading the avatar with Glide
 * and setting the name. Registering tv_add_friend as a child-click view lets the activity's
 * item-child listener receive taps on that button.
 */
package com.tencent.qcloud.tim.uikit.contact.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse

class RecommendFriendAdapter(data: MutableList<ImUserInfoResponse>? = null)
    : BaseQuickAdapter<ImUserInfoResponse, BaseViewHolder>(R.layout.im_item_recommend_friend, data) {
    init {
        addChildClickViewIds(R.id.tv_add_friend)
    }

    override fun convert(holder: BaseViewHolder, item: ImUserInfoResponse) {
        holder.getView<ImageView>(R.id.iv_head).let {
            Glide.with(context).load(item.avatar).into(it)
        }
        holder.setText(R.id.tv_user_name, item.name)
    }
}
