/*
 * Lists locked privileges, each as a title and amount line with a confirm button registered for
 * child clicks. The button background reflects whether the amount is positive. A divider separates
 * the rows and is hidden after the last one.
 */
package com.zenbevio.travels.financial.adapter

import androidx.core.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.LockPrivilege

class GreenCoinMyAdapter(data:List<LockPrivilege>? =null) : BaseQuickAdapter<LockPrivilege, BaseViewHolder>(R.layout.tra_item_my_green_coin,data?.toMutableList()){
    init {
        addChildClickViewIds(R.id.tv_confirm)
    }
    override fun convert(holder: BaseViewHolder, item: LockPrivilege) {

        // The title is followed by a colon, then only the amount is styled in bold green.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_name))
                .append("${item.title}:")
                .append(item.amount)
                .setForegroundColor(ContextCompat.getColor(context, R.color.tra_color_09D27B)).setBold().create()

        holder.setText(R.id.tv_confirm,item.button)
                .setVisible(R.id.v_line,holder.adapterPosition+1 != data.size)

        // The amount is converted to Int, and only a positive value gets the green background.
        // Zero or a negative value gets gray.
        if (item.amount.toInt() > 0){
            holder.setBackgroundResource(R.id.tv_confirm,R.drawable.shape_green_rounded_b566)
        }else {
            holder.setBackgroundResource(R.id.tv_confirm,R.drawable.shape_gray_rounded_ddd)
        }

    }
}
