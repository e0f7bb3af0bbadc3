/*
 * Lists the receivers of a red packet, one im_item_redbag_record row each, with avatar, name,
 * time, amount and a best-luck marker.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.ReceiveUser

class RedbagRecordAdapter(data: MutableList<ReceiveUser>? = null) :
    BaseQuickAdapter<ReceiveUser, BaseViewHolder>(R.layout.im_item_redbag_record, data) {
    /**
     * The marker needs both this flag and is_optimum == 1, so it never shows while the flag is
     * false; it is read at bind time, so set it before rows are bound.
     */
    var isGroup = false

    override fun convert(holder: BaseViewHolder, item: ReceiveUser) {
        Glide.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.iv_head))
        holder.setText(R.id.tv_user_name, item.name)
            .setText(R.id.tv_user_desc, item.time)
            .setText(R.id.tv_amount, item.amount.toString())
            .setVisible(R.id.tv_first, item.is_optimum == 1&&isGroup)
    }

}
