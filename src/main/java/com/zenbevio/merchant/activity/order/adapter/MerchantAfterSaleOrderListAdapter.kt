/*
 * Shows after-sale refund orders as grouped rows in one flat list, with load-more support: each
 * order is an OrderHead, its Product rows, then an OrderFooter. Heads show a colored status label,
 * and footers show operate buttons chosen by status, whose taps reach the adapter's child click
 * listener. updateStatusByBackNo and removeItem find a group by the head's back_no and treat every
 * row up to the next OrderHead as part of that group, so each head must come before its own rows.
 * Status updates are notified with a payload so that only the head label and the footer are
 * rebound.
 */
package com.zenbevio.merchant.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.GlideHelper
import app.util.TextFormat
import app.image.customsize.ImageResizeUrlModel
import app.util.getFormattedString
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product

/**
 * 订单数据适配器
 */
class MerchantAfterSaleOrderListAdapter @JvmOverloads constructor(
    data: MutableList<MultiItemEntity>? = null
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {
    companion object {
        const val TYPE_ORDER_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_FOOTER = 3
    }

    /**
     * Both transforms are built in the first onCreateViewHolder; the binders must not run before
     * it.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var goodsTransform: DimenBitmapTransform

    init {
        addItemType(TYPE_ORDER_HEAD, R.layout.mer_item_merchant_order_head)
        addItemType(TYPE_PRODUCT, R.layout.mer_item_merchant_order)
        addItemType(TYPE_FOOTER, R.layout.mer_item_merchant_order_footer)
        // Registering both button ids lets the child click listener receive their taps.
        addChildClickViewIds(R.id.tv_operate_order_left, R.id.tv_operate_order_right)
    }

    private fun bindFooter(holder: BaseViewHolder, footer: OrderFooter) {
        // This also runs on the payload path, so a status change refreshes both the buttons and
        // the totals.
        bindFooterOperateButtons(holder, footer)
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
            .load(ImageResizeUrlModel(product.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_name, product.name)
            .setText(R.id.tv_goods_count, "x" + product.amount)
        val spec = product.spec
        // Missing spec entries are blanked so a recycled row does not keep text from an earlier
        // product.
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
    }

    private fun bindOrderHead(holder: BaseViewHolder, head: OrderHead) {
        holder.setText(R.id.tv_order_number, head.order_no)
        bindOrderStatus(head, holder)
    }

    private fun resolveColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    private fun resolveString(stringId: Int): String {
        return context.resources.getString(stringId)
    }

    /**
     * 隐藏所有按钮
     */
    private fun hideOperateButtons(holder: BaseViewHolder) {
        // Calling with the default arguments hides both buttons.
        setOperateButtonsVisible(holder)
    }

    /**
     * 设置实心按钮的颜色
     */
    private fun applyGradientButtonStyle(holder: BaseViewHolder, id: Int) {
        holder.setTextColor(id, ContextCompat.getColor(context, R.color.white))
            .setBackgroundResource(
                id,
                R.drawable.selector_theme_gradient_button
            )
    }

    private fun bindOrderStatus(head: OrderHead, holder: BaseViewHolder) {

        // The default colors are applied first. Statuses that set only the text color then keep
        // the gray background instead of one left over from a recycled row, such as status 4's
        // highlight.
        holder.setTextColor(R.id.tv_order_status, resolveColor(R.color.color_B4B5B7))
            .setBackgroundColor(
                R.id.tv_order_status,
                ContextCompat.getColor(context, R.color.picture_color_eb)
            )

        when (head.status) {
            1 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.mer_user_refund_request))
                    .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_text_gray))
            }
            2 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.mer_wait_refund))
                    .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_text_gray))
            }
            3 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.mer_refunded))
                    .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_B4B5B7))
                    .setBackgroundColor(
                        R.id.tv_order_status,
                        ContextCompat.getColor(context, R.color.picture_color_eb)
                    )
            }
            4 -> {
                // When is_platform is 1 the platform-involved label is shown; any other value
                // shows rejected. Both cases get the same highlight background set below.
                if (head.is_platform == 1) {
                    holder.setText(R.id.tv_order_status, resolveString(R.string.ec_platform_is_involved))
                        .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_business_theme1))
                } else {
                    holder.setText(R.id.tv_order_status, resolveString(R.string.mer_rejected))
                        .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_text_gray))

                }

                holder.setBackgroundColor(
                    R.id.tv_order_status,
                    ContextCompat.getColor(context, R.color.color_FFECE6)
                )

            }
            5 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.mer_refund_closed))
                    .setTextColor(R.id.tv_order_status, resolveColor(R.color.color_text_gray))
            }
            else -> {
                // Unknown statuses clear the text but keep the default colors set above.
                holder.setText(R.id.tv_order_status, "")
            }
        }
    }

    /**
     * 设置空心按钮的颜色
     */
    private fun applyStrokeButtonStyle(holder: BaseViewHolder, id: Int) {
        holder.setTextColor(id, ContextCompat.getColor(context, R.color.color_theme1))
            .setBackgroundResource(id, R.drawable.selector_theme_stroke_button)
    }

    /**
     * 设置灰色空心按钮
     */
    private fun applyGrayButtonStyle(holder: BaseViewHolder, id: Int) {
        holder.setTextColor(id, ContextCompat.getColor(context, R.color.color_text_dark_gray))
            .setBackgroundResource(id, R.drawable.selector_gray_stroke_button)
    }

    /**
     * 显示两个按钮
     */
    private fun showBothOperateButtons(holder: BaseViewHolder) {
        setOperateButtonsVisible(holder, true, true)
    }

    private fun setOperateButtonsVisible(
        holder: BaseViewHolder,
        leftVisible: Boolean = false,
        rightVisible: Boolean = false
    ) {
        // setGone takes the inverse, so passing true for a side makes that button visible.
        holder.setGone(R.id.tv_operate_order_left, !leftVisible)
            .setGone(R.id.tv_operate_order_right, !rightVisible)
    }

    /**
     * 只显示操作右按钮
     */
    private fun showRightOperateButtonOnly(holder: BaseViewHolder) {
        setOperateButtonsVisible(holder, false, true)
    }

    private fun bindFooterOperateButtons(holder: BaseViewHolder, footer: OrderFooter) {
        // Status 1 shows the refuse and agree buttons, 2 shows only confirm refund, 3 and 5 show
        // only a gray delete button, and 4 hides both.
        when (footer.status) {
            1 -> {
                holder.setText(R.id.tv_operate_order_right, resolveString(R.string.mer_agree_refund))
                    .setText(R.id.tv_operate_order_left, resolveString(R.string.mer_refusal_refund))
                showBothOperateButtons(holder)
                applyStrokeButtonStyle(holder, R.id.tv_operate_order_left)
                applyGradientButtonStyle(holder, R.id.tv_operate_order_right)
            }
            2 -> {
                showRightOperateButtonOnly(holder)
                holder.setText(R.id.tv_operate_order_right, resolveString(R.string.ec_confirm_refund))
                applyStrokeButtonStyle(holder, R.id.tv_operate_order_right)
            }
            3, 5 -> {
                showRightOperateButtonOnly(holder)
                holder.setText(R.id.tv_operate_order_right, resolveString(R.string.ec_delete_order))
                applyGrayButtonStyle(holder, R.id.tv_operate_order_right)
            }
            4 -> {
                hideOperateButtons(holder)
            }
        }
    }

    /**
     * Sets status on the head matching backNo and on every footer and product after it, up to the
     * next head, then notifies that range with payload 0. For example, with [H(a), P, F, H(b)] and
     * backNo a, items 0 to 2 are changed and 3 items from index 0 are notified. If no head
     * matches, nothing is notified. Only the first matching head is used, because the loop returns
     * at the next head.
     */
    fun updateStatusByBackNo(backNo: String, status: Int) {
        var backNoFound = false
        var headPosition = -1
        // 从前查找到backNo ，从后查找到下条OrderHead
        for (value in data.withIndex()) {
            if (value.value is OrderHead) {
                if (backNoFound) {
                    // 更新该部分的状态
                    notifyItemRangeChanged(headPosition, value.index - headPosition, 0)
                    return
                } else {
                    if ((value.value as OrderHead).back_no == backNo) {
                        headPosition = value.index
                        backNoFound = true
                        (value.value as OrderHead).status = status
                    }
                }
            } else if (value.value is OrderFooter) {
                if (backNoFound) {
                    (value.value as OrderFooter).status = status
                }
            } else if (value.value is Product) {
                if (backNoFound) {
                    (value.value as Product).status = status
                }
            }
        }

        // This is reached when the matched group runs to the end of the list, so the range extends
        // to itemCount.
        if (backNoFound && headPosition >= 0) {
            // backNo出现在最后一条的情况
            notifyItemRangeChanged(headPosition, itemCount - headPosition, 0)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_ORDER_HEAD -> {
                bindOrderHead(holder, item as OrderHead)
            }
            TYPE_PRODUCT -> {
                bindProduct(holder, item as Product)
            }
            TYPE_FOOTER -> {
                bindFooter(holder, item as OrderFooter)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        // A payload bind redoes only the head status label and the footer; product rows keep their
        // current binding. Empty payloads go to the base adapter.
        if (payloads.isNotEmpty()) {
            when (holder.itemViewType) {
                TYPE_ORDER_HEAD -> {
                    bindOrderStatus(item as OrderHead, holder)
                }
                TYPE_FOOTER -> {
                    bindFooter(holder, item as OrderFooter)
                }
            }
        } else {
            super.convert(holder, item, payloads)
        }
    }


    /**
     * Removes the head whose back_no matches, plus every following row up to the next OrderHead,
     * then notifies one removal range. For example, [H(a), P, P, F, H(b)] with backNo a removes
     * four items and notifies (0, 4). Nothing is notified if no head matches.
     */
    fun removeItem(backNo: String) {
        var backNoFound = false

        var index = -1
        var removeCount = 0
        val iterator = data.iterator()

        while (iterator.hasNext()) {
            val next = iterator.next()
            if (backNoFound) {
                // Stopping at the next head leaves later orders untouched.
                if (next is OrderHead) {
                    // 找到了下一个OrderHead 结束
                    break
                } else {
                    // 移除其他item
                    removeCount++
                    iterator.remove()
                }
            } else {
                if (next is OrderHead && next.back_no == backNo) {
                    backNoFound = true
                    // The index is taken before iterator.remove, while the head is still in the
                    // list.
                    index = data.indexOf(next)
                    removeCount++
                    iterator.remove()
                }
            }
        }

        if (index != -1) {
            notifyItemRangeRemoved(index, removeCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // shopTransform serves as the one-time flag, and goodsTransform is created together with
        // it.
        if (!::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8)
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
