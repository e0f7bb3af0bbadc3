/*
 * Binds each OtherPlay to the user_item_other_play_item layout, with its icon in user_iv_img and
 * its title in user_tv_title; a null list starts the adapter empty, otherwise the adapter holds a
 * mutable copy of the list.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.OtherPlay
import app.util.GlideHelper

class UserCenterOtherPlayAdapter(data: List<OtherPlay> ? = null) : BaseQuickAdapter<OtherPlay, BaseViewHolder>(R.layout.user_item_other_play_item, data?.toMutableList()){
    override fun convert(holder: BaseViewHolder, item: OtherPlay) {
        GlideHelper.withContext(context).load(item.icon).into(holder.getView<ImageView>(R.id.user_iv_img))
        holder.setText(R.id.user_tv_title,item.title)
    }
}
