/*
 * Binds goods cards, each with an image rounded at the top, an identity flag, a name and a ¥ price
 * with two decimals. The share view is registered for child clicks. One rounded-corner
 * transformation is built when the first view holder is created and is shared by all rows.
 */
package com.zenbevio.travels.financial.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.GreenCoinGoodsBean
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.formatTwoDecimals

class GreenCoinGoodsAdapter(data:List<GreenCoinGoodsBean>? =null) : BaseQuickAdapter<GreenCoinGoodsBean, BaseViewHolder>(R.layout.tra_item_green_coin_goods,data?.toMutableList()){

    init {
        addChildClickViewIds(R.id.tv_goods_share)
    }
    /**
     * This is assigned in onCreateViewHolder, and convert can rely on it because every holder it
     * binds was created there first.
     */
    lateinit var transform: TopRoundedTransformation
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The check keeps a single transformation instance rather than building one per holder.
        if (!this::transform.isInitialized){
            transform = TopRoundedTransformation(context,R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: GreenCoinGoodsBean) {

        GlideHelper.withContext(context)
                .asDrawable()
                .load(item.img)
                .transform(transform)
                .into(holder.getView(R.id.iv_goods_img))
        GlideHelper.withContext(context)
                .load(item.identity_type_img)
                .into(holder.getView(R.id.iv_flag))


        holder.setText(R.id.tv_goods_name,item.name)
                .setText(R.id.tv_goods_price,"¥"+ item.price.formatTwoDecimals())


    }
}
