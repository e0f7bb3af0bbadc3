/*
 * Binds the shopping cart list of shop header rows and goods rows, each with a selection icon. A
 * full bind sets images, prices, quantity, specs, background and margin. The payload overload
 * refreshes only selection state and quantity, so those changes do not reload images. Transforms
 * and the bottom margin are created lazily on the first onCreateViewHolder.
 */
package com.zenbevio.mall.activity.cart.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.CartItem

/**
 *  购物车适配器
 */
class ShoppingCartAdapter(data: MutableList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Zero means not yet loaded. It is set from a dimension resource in onCreateViewHolder and
     * used as the last row's bottom margin.
     */
    private var bottomMarginPx = 0
    private lateinit var shopTransform :DimenBitmapTransform
    private lateinit var transform :DimenBitmapTransform


    companion object {
        const val TYPE_SHOP_HEAD = 1
        const val TYPE_GOODS = 2
    }

    init {
        addItemType(TYPE_SHOP_HEAD, R.layout.mall_item_shopping_cart_head)
        addItemType(TYPE_GOODS, R.layout.mall_item_shopping_cart_goods)
        // The add, subtract, count and both select icons report through the child click listener,
        // which handles quantity and selection changes.
        addChildClickViewIds(R.id.iv_add_count, R.id.iv_sub_count, R.id.tv_count, R.id.iv_goods_is_select, R.id.iv_is_select)
    }

    private fun convertGoods(holder: BaseViewHolder, item: CartItem) {

        // Only is_chosen == 1 shows as selected; any other value shows unselected.
        holder.getView<View>(R.id.iv_goods_is_select).isSelected = item.is_chosen == 1

        GlideHelper.with(context).asDrawable()
                .transform(transform)
                .load(item.img)
                .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // Strike-through is applied every time, and the original price is shown even when it is
        // zero.
        TextFormat.strikeThrough(holder.getView(R.id.tv_goods_origin_price))

        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_goods_origin_price, TextFormat.formatCurrency(item.origin_price))
            .setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(item.price, 0.882f))
            .setText(R.id.tv_count, item.quantity.toString())

        // 控制圆角: 最后一个item或店铺的最后一个商品有圆角
        if (holder.adapterPosition == itemCount - 1) {
            // Rounded bottom when this is the last row or the next row starts a new shop.
            // Otherwise the center background is used.
            holder.itemView.setBackgroundResource(R.drawable.shape_white_bottom_stroke_rounded_bg)
        } else {
            if (data[holder.adapterPosition + 1].itemType == TYPE_SHOP_HEAD) {
                holder.itemView.setBackgroundResource(R.drawable.shape_white_bottom_stroke_rounded_bg)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_white_stroke_center_bg)
            }
        }

        // 商品规格
        if (item.specs.isNotEmpty()) {
            // specs is used without a null check here. Its first entry fills the formatted spec
            // and its second, if present, fills the color text.
            holder.setText(R.id.tv_specification, getFormattedString(R.string.mall_specification, item.specs[0]))
            if (item.specs.size > 1) {
                holder.setText(R.id.tv_goods_color, item.specs[1])
            } else {
                holder.setText(R.id.tv_goods_color, "")
            }
        } else {
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color, "")
        }
    }

    private fun convertShopHead(holder: BaseViewHolder, head: CartHead) {
        // A shop header shows as selected only when is_chosen is 1.
        holder.getView<View>(R.id.iv_is_select).isSelected = head.is_chosen == 1

        GlideHelper.with(context).asDrawable()
                .transform(shopTransform)
                .load(head.logo)
                .into(holder.getView<ImageView>(R.id.iv_shop_icon))

        holder.setText(R.id.tv_shop_name, head.name)
    }

    /**
     * Every view type other than TYPE_SHOP_HEAD is cast to CartItem, and only goods rows get the
     * last-row bottom margin.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (holder.itemViewType == TYPE_SHOP_HEAD) {
            convertShopHead(holder, item as CartHead)
        } else {
            convertGoods(holder, item as CartItem)
            // 最后一个有末尾间距
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = if (holder.adapterPosition == itemCount - 1) bottomMarginPx else 0
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        // Any non-empty payload, whatever it contains, triggers the light refresh. An empty list
        // falls back to the full convert through super.
        if (payloads.isNotEmpty()) {
            // 全选和单选
            if (holder.itemViewType == ShoppingCartAdapter.TYPE_SHOP_HEAD) {
                holder.getView<View>(R.id.iv_is_select).isSelected = (item as CartHead).is_chosen == 1
            } else {
                // The bare cast smart-casts item, so the next lines read CartItem fields directly.
                // A non-CartItem here throws.
                item as CartItem
                holder.getView<View>(R.id.iv_goods_is_select).isSelected = item.is_chosen == 1
                holder.setText(R.id.tv_count, item.quantity.toString())
            }
        } else {
            super.convert(holder, item, payloads)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Runs its loads only while bottomMarginPx is still 0, so they happen on the first holder
        // creation.
        if (bottomMarginPx == 0) {
            bottomMarginPx = context.resources.getDimensionPixelSize(R.dimen.px_16)
            shopTransform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen_8)
            transform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

}
