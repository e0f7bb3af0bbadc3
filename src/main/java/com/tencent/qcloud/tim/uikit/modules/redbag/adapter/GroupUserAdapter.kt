/*
 * Binds each group member to an im_item_group_user row, loading the avatar from iconUrl into
 * iv_head with Glide and showing nickName in tv_user_name.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo

class GroupUserAdapter(data: MutableList<GroupMemberInfo>? = null) :
    BaseQuickAdapter<GroupMemberInfo, BaseViewHolder>(R.layout.im_item_group_user, data) {

    override fun convert(holder: BaseViewHolder, item: GroupMemberInfo) {
        // Glide is bound to the adapter's context, so the image load follows that context's
        // lifecycle.
        Glide.with(context).load(item.iconUrl).into(holder.getView<ImageView>(R.id.iv_head))
        holder.setText(R.id.tv_user_name, item.nickName)
    }

}
