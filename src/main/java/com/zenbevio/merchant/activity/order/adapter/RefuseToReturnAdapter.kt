/*
 * Shows a refused-return order as a flat list with three row kinds: a shop head with logo and
 * name, product rows with image, name, count and spec, and a footer with the total count and
 * price. Each type id is tied to a layout in init. convert uses the holder's view type to pick a
 * bind method and casts the entity to the matching bean. Two image transforms are built on the
 * first view holder creation and then shared by every head and product bind.
 */
package com.zenbevio.merchant.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product

class RefuseToReturnAdapter(data: MutableList<MultiItemEntity>? = null)  : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each entity's reported item type must be one of these ids, because convert casts the entity
     * by this value alone.
     */
    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_FOOTER = 3
    }

    init {
        addItemType(TYPE_HEAD, R.layout.mer_item_refuse_to_return_head)
        addItemType(TYPE_PRODUCT, R.layout.mer_item_merchant_order)
        addItemType(TYPE_FOOTER, R.layout.mer_item_confirm_transaction_statistics)

    }

    /**
     * Both are lateinit, and bindHead and bindProduct read them. They rely on onCreateViewHolder
     * having run first, which RecyclerView does before binding any holder.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var goodsTransform: DimenBitmapTransform

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Only shopTransform is checked because both are assigned together, so one check covers
        // both.
        if (!this::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8)
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // An entity whose type id does not match its class fails the cast here with a
        // ClassCastException.
        when (holder.itemViewType) {
            TYPE_HEAD -> {
                bindHead(holder, item as OrderHead)

            }
            TYPE_PRODUCT -> {
                bindProduct(holder, item as Product)
            }
            TYPE_FOOTER -> {
                bindFooter(holder, item as OrderFooter)
            }
        }
    }

    private fun bindHead(holder: BaseViewHolder, head: OrderHead) {
        GlideHelper.withContext(context)
                .asDrawable()
                .transform(shopTransform)
                .load(head.logo)
                .into(holder.getView<ImageView>(R.id.iv_shop_icon))
        holder.setText(R.id.tv_shop_name, head.shopName)

        // The cast assumes the parent's layout params support margins. The px_16 top margin is set
        // again on each bind, so a recycled head row keeps the gap.
        val param = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        param.topMargin = context.resources.getDimensionPixelSize(R.dimen.px_16)
    }


    private fun bindProduct(holder: BaseViewHolder, product: Product) {
        // 商品
        GlideHelper.withContext(context)
                .asDrawable()
                .transform(goodsTransform)
                .placeholder(R.drawable.shape_gray_16_rounded_bg)
                .error(R.drawable.shape_gray_16_rounded_bg)
                .load(product.img)
                .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_name, product.name)
                .setText(R.id.tv_goods_count, "x" + product.amount)

        // If spec is null or empty, both fields are cleared. With one entry, the spec is filled
        // and the color cleared. With two or more, [0] goes to spec, [1] goes to color, and the
        // rest are ignored. Clearing matters because holders are reused.
        val spec = product.spec
        if (spec != null && spec.isNotEmpty()) {
            holder.setText(R.id.tv_specification, getFormattedString(R.string.ec_specification, spec[0]))
            if (spec.size > 1) {
                holder.setText(R.id.tv_goods_color, spec[1])
            }else
                holder.setText(R.id.tv_goods_color,"")
        } else {
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color,"")
        }
    }

    private fun bindFooter(holder: BaseViewHolder, footer: OrderFooter) {
        // The total count is formatted through a string resource, and the price is turned into
        // styled text by TextFormat.
        holder.setText(R.id.tv_total_count, getFormattedString(R.string.ec_goods_total_count, footer.products_count))
                .setText(R.id.tv_total_price, TextFormat.formatCurrencySpanString(footer.sum_money, 0.7333f))


    }

    /**
     * Looks up a plain string from the adapter's context resources.
     */
    private fun getResString(resId: Int): String {
        return context.resources.getString(resId)
    }

}
