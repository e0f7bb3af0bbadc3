/*
 * Shows one prize record per row, with its asset title, its time, and its amount prefixed with
 * "x".
 */
package com.zenbevio.travels.financial.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.PrizeRecordBean

/**
 * 描述： 积分记录
 */
class YellowPrizeRecordAdapter(list: MutableList<PrizeRecordBean>? = null) :
        BaseQuickAdapter<PrizeRecordBean, BaseViewHolder>(R.layout.tra_item_yellow_prize_cord, list) {


    override fun convert(holder: BaseViewHolder, item: PrizeRecordBean) {

        holder.setText(R.id.tv_name, item.asset_title)
                .setText(R.id.tv_date, item.time)
                .setText(R.id.tv_sum, "x${item.amount}")
    }


}
