/*
 * Binds each gift entry of a set meal to a row showing its image, an optional corner badge, a
 * quantity, its name and its price. The gift image goes through GlideHelper with a rounded-corner
 * transformation. That transformation is kept in `decoration` and created once, in
 * onCreateViewHolder. Because holders are created before convert binds them, every row is drawn
 * with that same instance.
 */
package com.zenbevio.travels.financial.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.formatTwoDecimals
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MatchGoods

/**
 * 描述： 套餐商品的赠品的adapter
 */
class SetMealGoodsGiftAdapter(data: MutableList<MatchGoods>? = null)
    : BaseQuickAdapter<MatchGoods, BaseViewHolder>(R.layout.tra_item_set_meal_goods, data) {
    /**
     * Shared by all rows. It stays null until the first holder is created, unless a caller assigns
     * one beforehand, in which case that one is kept.
     */
    var decoration: TopRoundedTransformation? = null
    override fun convert(holder: BaseViewHolder, item: MatchGoods) {
        // The memory cache is skipped for gift images, so each bind loads the image again through
        // GlideHelper.
        GlideHelper.withView(holder.itemView).load(ImageResizeUrlModel(item.img))
                .skipMemoryCache(true)
                .transform(decoration)
                .into(holder.getView<ImageView>(R.id.iv_goods_img))
        //赠品的角标
        if (item.identity_type_img!=null){
            // The badge view is turned back on here because a recycled holder may have hidden it
            // for an earlier item.
            holder.setVisible(R.id.iv_fags,true)
            GlideHelper.withView(holder.itemView).load(item.identity_type_img).into(holder.getView<ImageView>(R.id.iv_fags))
        }else{
            // setGone removes the badge from the layout, so the row takes no space for it.
            holder.setGone(R.id.iv_fags,true)
        }
        // A zero or negative quota hides the count. The view is made invisible, not gone, so the
        // row keeps its layout; for example, quota_nums 3 shows "x3".
        if (item.quota_nums > 0) {
            holder.setVisible(R.id.tv_sum, true)
                    .setText(R.id.tv_sum, "x" + item.quota_nums)
        } else {
            holder.setVisible(R.id.tv_sum, false)
        }
        holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_price, "¥ " + formatTwoDecimals(item.price))
    }

    /**
     * The transformation needs the adapter's context, so it is built here rather than in a field
     * initializer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (decoration == null) {
            decoration = TopRoundedTransformation(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
