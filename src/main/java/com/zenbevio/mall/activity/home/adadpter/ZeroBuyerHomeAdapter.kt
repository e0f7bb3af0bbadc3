/*
 * Shows a mixed list of section title rows and goods rows, registered in init as TYPE_TITLE and
 * TYPE_GOODS with their layouts. convert dispatches on the holder's view type and casts the item,
 * so each entity's item type must match its class. Goods rows reuse mall_item_zero_buyer_goods and
 * fill the same fields as ZeroBuyerAllGoodsAdapter, but load the raw image URL without resizing,
 * rounding or a placeholder. titleMaxWidth is filled lazily from px_80 in onCreateViewHolder.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem
import com.zenbevio.mall.bean.ZeroBuyerItemTitle
import app.util.GlideHelper
import app.util.TextFormat
import app.util.formatTwoDecimals

class ZeroBuyerHomeAdapter(data: MutableList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Item type values that entities report through MultiItemEntity; each value selects the layout
     * for its row.
     */
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_GOODS = 2
    }

    @JvmField
    var titleMaxWidth: Int = 0


    init {
        addItemType(TYPE_TITLE, R.layout.mall_item_zero_buyer_title)
        addItemType(TYPE_GOODS, R.layout.mall_item_zero_buyer_goods)
        // Clicks on tv_look_more inside a row go to the adapter's child click listener rather than
        // its item click listener.
        addChildClickViewIds(R.id.tv_look_more)
    }

    private fun bindGoods(holder: BaseViewHolder, item: ZeroBuyerGoodsItem) {
        // Loads the raw img URL and skips Glide's memory cache, so every bind decodes the image
        // again.
        GlideHelper.withContext(context).load(item.img).skipMemoryCache(true).into(holder.getView(R.id.tv_goods_icon))
        // The hint shows only for a single express_ways entry equal to "2". The title then goes
        // through applyLeadingMargin with titleMaxWidth; otherwise the hint is gone and the plain
        // name is used.
        if (item.express_ways != null && item.express_ways.size == 1 && item.express_ways[0] == "2") {
            holder.setVisible(R.id.tv_goods_hint, true).setText(R.id.tv_goods_title, TextFormat.applyLeadingMargin(item.name, titleMaxWidth))
        } else {
            holder.setGone(R.id.tv_goods_hint, true).setText(R.id.tv_goods_title, item.name)
        }

        holder.setText(R.id.tv_goods_price, item.price.formatTwoDecimals())
        if (item.origin_price > 0) {
            holder.setText(R.id.tv_goods_origin_price, "¥${item.origin_price.formatTwoDecimals()}")
            TextFormat.strikeThrough(holder.getView<TextView>(R.id.tv_goods_origin_price))
        } else {
            holder.setText(R.id.tv_goods_origin_price, "")
        }
        if (item.stock > 0) {
            holder.setText(R.id.tv_goods_stock, "剩${item.stock}件")
        } else {
            holder.setText(R.id.tv_goods_stock, "")
        }

        when (item.type) {
            5 -> loadTypeIcon(holder, R.drawable.mall_icon_yellow_scallop)
            9 -> loadTypeIcon(holder, R.drawable.mall_icon_full_welfare)
            8 -> loadTypeIcon(holder, R.drawable.mall_icon_newcomer_zero)
            else -> {
                loadTypeIcon(holder, 0)
            }
        }
    }

    private fun bindTitle(holder: BaseViewHolder, data: ZeroBuyerItemTitle) {
        holder.setText(R.id.tv_type_title, data.title)
            .setText(R.id.tv_type_des, data.des)
    }

    /**
     * Any view type other than TYPE_TITLE is treated as goods. A ZeroBuyerItemTitle reporting some
     * other type would therefore fail the cast with a ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (holder.itemViewType == TYPE_TITLE) {
            bindTitle(holder, item as ZeroBuyerItemTitle)
        } else {
            bindGoods(holder, item as ZeroBuyerGoodsItem)
        }
    }

    /**
     * Unlike the all-goods adapter, type icons here also skip the memory cache. The else branch of
     * bindGoods passes 0.
     */
    private fun loadTypeIcon(holder: BaseViewHolder, resId: Int) {
        GlideHelper.withContext(context).load(resId).skipMemoryCache(true).into(holder.getView(R.id.iv_goods_type_icon))
    }

    /**
     * titleMaxWidth is set before super creates the holder, so it is ready for the first bind; a
     * nonzero value set by the caller is kept.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (titleMaxWidth == 0) {
            titleMaxWidth = context.resources.getDimensionPixelSize(R.dimen.px_80)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
