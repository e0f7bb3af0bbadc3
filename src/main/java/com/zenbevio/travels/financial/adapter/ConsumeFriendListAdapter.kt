/*
 * Binds each ConsumeFriendResponse to a row by loading the avatar with Glide, showing the nickname
 * and showing a contributed-points line. The tv_prize view is registered for the adapter's
 * child-click callback.
 */
package com.zenbevio.travels.financial.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeFriendResponse

class ConsumeFriendListAdapter(data: MutableList<ConsumeFriendResponse>? = null) :
    BaseQuickAdapter<ConsumeFriendResponse, BaseViewHolder>(R.layout.tra_item_consume_friend, data) {
    init {
        addChildClickViewIds(R.id.tv_prize)
    }

    override fun convert(holder: BaseViewHolder, item: ConsumeFriendResponse) {
        Glide.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.iv_avatar))
        // The points line is always set, but with expense_point 0 or below it is hidden with
        // INVISIBLE, so it still keeps its space.
        holder.setText(R.id.tv_name, item.nickname)
            .setText(R.id.tv_name_sub, "贡献积分：" + item.expense_point)
            .setVisible(R.id.tv_name_sub, item.expense_point > 0)
    }
}
