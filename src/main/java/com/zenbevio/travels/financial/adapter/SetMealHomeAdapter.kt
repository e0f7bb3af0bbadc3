/*
 * Binds each quota package to a home-list row with its image, title, match type and percent, plus
 * an optional flag image; all images load through Glide.
 */
package com.zenbevio.travels.financial.adapter

import android.text.TextUtils
import com.bumptech.glide.Glide
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.QuotaPackage

class SetMealHomeAdapter(data: MutableList<QuotaPackage>? = null) :
    BaseQuickAdapter<QuotaPackage, BaseViewHolder>(R.layout.tra_item_set_meal_home, data) {
    override fun convert(holder: BaseViewHolder, item: QuotaPackage) {
        Glide.with(context)
            .load(item.goods_img)
            .into(holder.getView<ImageView>(R.id.iv_meal_img))
        holder.setText(R.id.tv_meal_name, item.goods_title)
            .setText(R.id.tv_mode, item.match_type)
            .setText(R.id.tv_sum, item.percent)

        // TextUtils.isEmpty is true for both null and "", so either value takes the else branch.
        if (TextUtils.isEmpty(item.identity_type_img).not()) {
            Glide.with(context)
                .load(item.identity_type_img)
                .into(holder.getView<ImageView>(R.id.iv_flag))
        } else {
            // Clearing the request and the drawable stops a recycled row from keeping, or later
            // receiving, the previous item's flag.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_flag))
            holder.getView<ImageView>(R.id.iv_flag).setImageDrawable(null)
        }
    }
}
