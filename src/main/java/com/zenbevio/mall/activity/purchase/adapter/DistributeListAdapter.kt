/*
 * Binds each gift-collect record to one list row: a contact line, a formatted creation time, a
 * colored status label and a delivery label with the quantity. Every value comes only from the
 * bound item, so rows keep no state between binds.
 */
package com.zenbevio.mall.activity.purchase.adapter

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GiftCollectList
import java.text.SimpleDateFormat

class DistributeListAdapter(list: MutableList<GiftCollectList>? = null) :
    BaseQuickAdapter<GiftCollectList, BaseViewHolder>(R.layout.mall_item_distribute_list, list) {

    override fun convert(holder: BaseViewHolder, item: GiftCollectList) {
        // The phone is added in parentheses only when it is non-empty. A null or empty phone shows
        // the name alone.
        holder.setText(
            R.id.tv_name, if (TextUtils.isEmpty(item.contract_phone)) item.contract_name
            else item.contract_name + "(" + item.contract_phone + ")"
        )
        // create_time is read as seconds and scaled to milliseconds, so 90 becomes 90000. It is
        // then formatted in the device's default time zone.
        holder.setText(
            R.id.tv_date,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.create_time * 1000)
        )
        // Only status 5 gets the completed label and its color. Every other value gets the
        // unfinished label.
        if (item.status == 5) {
            holder.setText(R.id.tv_status, "已完成")
                .setTextColor(R.id.tv_status, ContextCompat.getColor(context, R.color.color_FFB533))
        } else {
            holder.setText(R.id.tv_status, "未完成")
                .setTextColor(R.id.tv_status, ContextCompat.getColor(context, R.color.color_B4B5B7))
        }
        // express_way 1 picks the express label. Any other value, including 0, picks the
        // self-pickup label.
        holder.setText(
            R.id.tv_sum,
            if (item.express_way == 1) "快递x" + item.quantity else "自提x" + item.quantity
        )
    }
}
