/*
 * Binds a confirm-transaction list with two row kinds, product rows and a summary footer, through
 * BaseMultiItemQuickAdapter. onCreateViewHolder must run before any binding, because it creates
 * the lateinit image transform and reads the spacing that both bind methods use for padding and
 * margins. convert picks the binder by view type and casts the item, so each entity must report
 * TYPE_PRODUCT or TYPE_FOOTER to match its class. Product rows choose their background and top
 * margin by position, and show a refund status label from the product's status.
 */
package com.zenbevio.merchant.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.Product

/**
 * 确认交易的数据适配器
 */
class ConfirmTransactionAdapter(
    data: MutableList<MultiItemEntity>? = null,
    private val isAddBottomMargin: Boolean = false
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        /**
         * Entities must report these values so that the layouts registered in init are chosen for
         * them.
         */
        const val TYPE_PRODUCT = 1
        const val TYPE_FOOTER = 2
    }

    /**
     * Created once in onCreateViewHolder; bindProduct would throw if it ran before that.
     */
    private lateinit var goodsTransform: DimenBitmapTransform

    init {
        addItemType(TYPE_PRODUCT, R.layout.mer_item_confirm_transaction)
        addItemType(TYPE_FOOTER, R.layout.mer_item_confirm_transaction_statistics)
    }

    /**
     * Holds the pixel size of px_32, read alongside goodsTransform in the first
     * onCreateViewHolder, and stays zero until then.
     */
    private var spacing: Int = 0

    private fun bindFooter(holder: BaseViewHolder, footer: OrderFooter) {
        // The footer gets a bottom margin of six spacings only when the constructor flag is set,
        // for example 192 px if spacing is 32.
        if (isAddBottomMargin) {
            val margin =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            margin.bottomMargin = spacing * 6
        }

        holder.setText(
            R.id.tv_total_count,
            getFormattedString(R.string.ec_goods_total_count, footer.products_count)
        )
            .setText(
                R.id.tv_total_price,
                TextFormat.formatCurrencySpanString(footer.sum_money, 0.7333f)
            )
    }

    private fun bindProduct(holder: BaseViewHolder, product: Product) {
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(goodsTransform)
            .placeholder(R.drawable.shape_gray_16_rounded_bg)
            .error(R.drawable.shape_gray_16_rounded_bg)
            .load(product.img)
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_name, product.name)
        // A positive amount wins; otherwise quantity is shown, so an amount of 0 with a quantity
        // of 2 displays "x2".
        if (product.amount > 0) {
            holder.setText(R.id.tv_goods_count, "x" + product.amount)
        } else {
            holder.setText(R.id.tv_goods_count, "x" + product.quantity)
        }
        val spec = product.spec
        // The first spec entry goes into the specification text and the second into the color
        // text. Missing entries are blanked so a recycled row does not keep old text.
        if (!spec.isNullOrEmpty()) {
            holder.setText(R.id.tv_specification, getFormattedString(R.string.ec_specification, spec[0]))
            if (spec.size > 1) {
                holder.setText(R.id.tv_goods_color, spec[1])
            } else {
                holder.setText(R.id.tv_goods_color, "")
            }
        } else {
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color, "")
        }

        // Row 0 gets the top-rounded background and half a spacing of top margin. Every other row
        // resets the margin to 0 and uses the middle background, because a recycled view may still
        // carry position 0's settings.
        if (holder.adapterPosition == 0) {
            holder.itemView.apply {
                setPadding(paddingLeft, spacing, paddingRight, paddingBottom)
                background =
                    ContextCompat.getDrawable(context, R.drawable.shape_white_top_stroke_rounded_bg)
            }
            val marginLayoutParams =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = spacing / 2

        } else {
            holder.itemView.apply {
                setPadding(paddingLeft, spacing, paddingRight, paddingBottom)
                background =
                    ContextCompat.getDrawable(context, R.drawable.shape_white_stroke_center_bg)
            }
            val marginLayoutParams =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = 0
        }
        bindOrderStatus(holder, product.status)
    }

    private fun resolveString(id: Int): String {
        return context.resources.getString(id)
    }

    private fun bindOrderStatus(holder: BaseViewHolder, status: Int) {
        // Statuses 1 to 3 show a label; any other value hides it.
        when (status) {
            1 -> {
                holder.setVisible(R.id.tv_order_status, true)
                    .setText(R.id.tv_order_status, resolveString(R.string.refunding))
            }
            2 -> {
                holder.setVisible(R.id.tv_order_status, true)
                    .setText(R.id.tv_order_status, resolveString(R.string.mer_refund_finish))
            }
            3 -> {
                holder.setVisible(R.id.tv_order_status, true)
                    .setText(R.id.tv_order_status, "退款异常")
            }
            else -> {
                holder.setGone(R.id.tv_order_status, true)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Any view type other than TYPE_PRODUCT is treated as a footer and cast to OrderFooter.
        if (holder.itemViewType == TYPE_PRODUCT) {
            bindProduct(holder, item as Product)
        } else {
            bindFooter(holder, item as OrderFooter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // This check runs once per adapter, so spacing comes from the resources of the first
        // parent seen.
        if (!::goodsTransform.isInitialized) {
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
            spacing = parent.context.resources.getDimensionPixelSize(R.dimen.px_32)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
