/*
 * Shows each withdrawal option as a row with its icon, loaded through Glide, its title, and its
 * rule text underneath.
 */
package com.zenbevio.travels.financial.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.WithdrawalTypeBean

class WithdrawalTypeAdapter(data: MutableList<WithdrawalTypeBean>? = null) :
    BaseQuickAdapter<WithdrawalTypeBean, BaseViewHolder>(R.layout.tra_item_withdrawal_type, data) {
    override fun convert(holder: BaseViewHolder, item: WithdrawalTypeBean) {
        Glide.with(context)
            .load(item.image_url)
            .into(holder.getView<ImageView>(R.id.iv_img))
        holder.setText(R.id.tv_name, item.title)
                .setText(R.id.tv_name_tip, item.rule)
    }
}
