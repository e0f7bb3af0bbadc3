/*
 * Binds each prize record with its gift title and an "x" count. tv_withdrawal is registered for
 * the adapter's child-click callback.
 */
package com.zenbevio.travels.financial.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumePrizeResponse

/***
 * 中奖记录
 */
class ConsumePrizeRecordAdapter(data: MutableList<ConsumePrizeResponse>? = null) :
    BaseQuickAdapter<ConsumePrizeResponse, BaseViewHolder>(R.layout.tra_item_consume_prize_cord, data) {
    init {
        addChildClickViewIds(R.id.tv_withdrawal)
    }

    override fun convert(holder: BaseViewHolder, item: ConsumePrizeResponse) {
        holder.setText(R.id.tv_name, item.gift_title)
            .setText(R.id.tv_sum,"x"+ item.sum)
        // A record of type 1 shows the withdrawal button instead of the subtitle. Any other type
        // does the reverse. Both views use INVISIBLE, so the row layout stays the same either way.
        if (item.type==1){
            holder.setVisible(R.id.tv_withdrawal,true)
                .setVisible(R.id.tv_name_sub,false)
        }else{
            holder.setVisible(R.id.tv_withdrawal,false)
                .setVisible(R.id.tv_name_sub,true)
        }

    }
}
