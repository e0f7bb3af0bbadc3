/*
 * Lists a set meal's goods as images, each with an x-count badge when it has a positive quota.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.MatchGoods
import com.bumptech.glide.Glide

class SetMealImageAdapter(data: MutableList<MatchGoods>? = null) : BaseQuickAdapter<MatchGoods, BaseViewHolder>(R.layout.mall_item_image, data) {
    override fun convert(holder: BaseViewHolder, item: MatchGoods) {
        Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.iv_img))
        // For example, quota_nums 3 shows "x3"; zero or below hides the badge, which a recycled
        // holder may still be showing from an earlier item.
        if (item.quota_nums > 0) {
            holder.setVisible(R.id.tv_sum, true)
                    .setText(R.id.tv_sum, "x" + item.quota_nums)
        } else {
            holder.setVisible(R.id.tv_sum, false)
        }
    }
}
