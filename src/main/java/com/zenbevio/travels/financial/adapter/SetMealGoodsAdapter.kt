/*
 * Binds set-meal goods rows with a resized image rounded at the top, an optional identity flag,
 * name, price and an optional percent label. The share button is registered for child clicks from
 * onCreateViewHolder. The rounded transformation is created once when the first holder is made and
 * reused in every convert.
 */
package com.zenbevio.travels.financial.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MatchGoods
import app.util.UtilApi
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.formatTwoDecimals

class SetMealGoodsAdapter(data : List<MatchGoods>? = null):BaseQuickAdapter<MatchGoods,BaseViewHolder>(R.layout.tra_item_set_meal_goods,data?.toMutableList()){

    override fun convert(holder: BaseViewHolder, item: MatchGoods) {

        // The image URL is wrapped in ImageResizeUrlModel, and skipMemoryCache keeps these images
        // out of Glide's memory cache.
        GlideHelper.withView(holder.itemView)
            .load(ImageResizeUrlModel(item.img))
            .skipMemoryCache(true)
            .transform(transform)
            .into(holder.getView(R.id.iv_goods_img))

        // The flag shows only when an identity image is present. Otherwise setGone removes it so
        // it takes no layout space.
        if (item.identity_type_img != null){
            holder.setVisible(R.id.iv_fags,true)
            GlideHelper.withView(holder.itemView)
                .load(item.identity_type_img)
                .into(holder.getView(R.id.iv_fags))
        }else{
            holder.setGone(R.id.iv_fags,true)
        }

        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_price,"¥ ${item.price.formatTwoDecimals()}")
            .setVisible(R.id.iv_btn_share, true)
            .setVisible(R.id.tv_sum,!UtilApi.isEmpty(item.percent))
            .setText(R.id.tv_sum, item.percent?:"")
    }

    /**
     * This is null until the first onCreateViewHolder call, which happens before any convert that
     * reads it.
     */
    private var transform : TopRoundedTransformation? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (transform == null){
            transform = TopRoundedTransformation(context,R.dimen.px_8)
        }
        // Registering the share button here lets its taps reach the child-click listener with the
        // row position.
        addChildClickViewIds(R.id.iv_btn_share)
        return super.onCreateViewHolder(parent, viewType)
    }
}
