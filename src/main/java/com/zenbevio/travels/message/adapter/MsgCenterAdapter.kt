/*
 * Binds each message center entry to its row. The icon and title come from the bean, and a count
 * badge appears only when the sum is positive.
 */
package com.zenbevio.travels.message.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MsgCenterBean

/**
 * 消息中心适配器
 */
class MsgCenterAdapter : BaseQuickAdapter<MsgCenterBean, BaseViewHolder>(R.layout.tra_item_msg_center) {
    override fun convert(holder: BaseViewHolder, item: MsgCenterBean) {
        holder.getView<ImageView>(R.id.iv_mark).setImageResource(item.icons)
        holder.getView<TextView>(R.id.tv_title).setText(item.titles)
        if (item.sum > 0) {
            // Caps the badge text, so a sum of 150 shows "99+" and a sum of 7 shows "7".
            val text = if (item.sum > 99)
                "99+"
            else
                item.sum.toString()

            holder.setText(R.id.tv_msg_sum, text)
                    .setVisible(R.id.tv_msg_sum, true)
        } else {
            // The badge is hidden explicitly so a recycled row does not keep a previous item's
            // count.
            holder.setGone(R.id.tv_msg_sum, true)
        }
    }
}
