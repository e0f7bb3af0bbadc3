/*
 * Binds a flat list of after-sale orders to three layouts chosen by item type, where each order is
 * a shop head row, then its product rows, then a footer row. convert casts each item by view type
 * and passes it to a bind method. Head and footer text, colours and the action button are chosen
 * from the order's numeric status and its is_platform flag. updateOrderStatus and removeItem find
 * an order by walking from its matching head up to the next head, then change or delete that run
 * and notify the list. A status change is sent with a payload, so only the head status and the
 * footer are redrawn.
 */
package com.zenbevio.mall.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.OrderFooter
import com.zenbevio.mall.bean.Product

import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString

/**
 * 售后订单适配器
 */
class UserAfterSaleOrderAdapter @JvmOverloads constructor(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data),
    LoadMoreModule {
    /**
     * Rounded-image transform for shop logos. It is lateinit and assigned in onCreateViewHolder,
     * so reading it before any holder exists throws UninitializedPropertyAccessException.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var goodsTransform: DimenBitmapTransform
    init {
        // Each item's itemType must be one of the companion constants, or no layout is registered
        // for it.
        addItemType(TYPE_HEAD, R.layout.mall_item_user_mall_order_head)
        addItemType(TYPE_PRODUCT, R.layout.mall_item_user_mall_order)
        addItemType(TYPE_FOOTER, R.layout.mall_item_user_mall_order_footer)
        // The footer action button is registered for child clicks; handling them is left to
        // whichever listener the caller sets.
        addChildClickViewIds(R.id.tv_operate_order)
    }

    /**
     * The casts below assume each view type holds the matching class; a head row that is not a
     * CartHead throws ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_HEAD -> {
                val shop = item as CartHead

                bindHead(holder, shop)
            }
            TYPE_PRODUCT -> {
                val product = item as DetailProduct
                bindProduct(holder, product)
            }
            TYPE_FOOTER -> {
                val footer = item as OrderFooter
                bindFooter(holder, footer)
            }
        }
    }

    /**
     * 订单尾部
     *
     * @param holder
     * @param footer
     */
    private fun bindFooter(holder: BaseViewHolder, footer: OrderFooter) {
        // Status 2 has no action, so the button is removed from layout. Every other status,
        // including unknown ones, goes through bindFooterActions.
        when(footer.status){
            2 -> holder.setGone(R.id.tv_operate_order,true)
                .setText(R.id.tv_statistics, getString(R.string.ec_subtotal))
            else -> bindFooterActions(holder, footer)
        }
        // Count and total are set for every status. formatCurrencySpan receives sum_money and the
        // fixed 0.7333f as they stand.
        holder.setText(
            R.id.tv_total_count,
            getFormattedString(R.string.ec_goods_total_count, footer.products_count)
        ).setText(
            R.id.tv_total_price,
            TextFormat.formatCurrencySpan(footer.sum_money, 0.7333f)
        )
    }

    /**
     * 產品
     *
     * @param holder
     * @param product
     */
    private fun bindProduct(holder: BaseViewHolder, product: DetailProduct) {
       // goodsTransform is already set here, because a holder is always created in
       // onCreateViewHolder before it is bound.
       GlideHelper.withContext(context)
           .asDrawable()
           .transform(goodsTransform)
           .load(ImageResizeUrlModel(product.img))
           .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_name, product.name)
            .setText(R.id.tv_goods_count, "x${product.amount}")

        // Only the first two spec entries are shown. For example, ["L", "Red", "XL"] shows "L"
        // through the mall_specification format and "Red" as plain colour text, and "XL" is
        // dropped.
        val spec = product.spec
        if (!spec.isNullOrEmpty()) {
            holder.setText(
                R.id.tv_specification,
                getFormattedString(R.string.mall_specification, spec[0])
            )
            if (spec.size > 1) {
                holder.setText(R.id.tv_goods_color, spec[1])
            } else {
                // Fields are cleared explicitly on every path, so a recycled row never keeps the
                // previous product's spec or colour.
                holder.setText(R.id.tv_goods_color, "")
            }
        } else {
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color, "")
        }
    }

    /**
     * 商店头
     *
     * @param holder
     * @param shop
     */
    private fun bindHead(holder: BaseViewHolder, shop: CartHead) {
       GlideHelper.withContext(context)
            .asDrawable()
            .transform(shopTransform)
            .load(ImageResizeUrlModel(shop.logo))
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))

        // The status view is made visible again on every full bind, and bindHeadStatus then fills
        // it.
        holder.setText(R.id.tv_shop_name, shop.name).setVisible(R.id.tv_order_status, true)
        bindHeadStatus(shop, holder)
    }

    /**
     * Turns a colour resource id into a colour int using the adapter's context, e.g.
     * R.color.color_text_gray.resolveColor().
     */
    private fun Int.resolveColor(): Int = ContextCompat.getColor(context, this)
    private fun getString(stringId: Int): String = context.resources.getString(stringId)

    /**
     * 商店 status 状态
     * @param shop CartHead
     * @param holder BaseViewHolder
     */
    private fun bindHeadStatus(shop: CartHead, holder: BaseViewHolder){
        /**
         * status,
         * 申请状态：1 = 申请中，2 = 退款中,3 = 退款成功,4 = 驳回,5 = 退款关闭
         */
        when(shop.status){
            // Each branch sets both text and colour, because recycled rows keep the colour of
            // whatever they last showed.
            1 -> holder.setText(
                R.id.tv_order_status,
                getString(R.string.mall_applying)
            ).setTextColor(R.id.tv_order_status, R.color.color_text_gray.resolveColor())
            2 -> holder.setText(
                R.id.tv_order_status,
                getString(R.string.mall_refunding)
            ).setTextColor(R.id.tv_order_status, R.color.color_business_theme1.resolveColor())
            3 -> holder.setText(
                R.id.tv_order_status,
                getString(R.string.mall_refund_success)
            ).setTextColor(R.id.tv_order_status, R.color.color_text_gray.resolveColor())
            // A rejected request reads as platform involvement when is_platform is 1, and as plain
            // rejection otherwise.
            4 -> {
                when (shop.is_platform) {
                    1 -> holder.setText(
                        R.id.tv_order_status,
                        getString(R.string.ec_platform_is_involved)
                    ).setTextColor(
                        R.id.tv_order_status,
                        R.color.color_business_theme1.resolveColor()
                    )
                    else -> holder.setText(
                        R.id.tv_order_status, getString(R.string.mall_rejected)
                    ).setTextColor(R.id.tv_order_status, R.color.color_text_gray.resolveColor())
                }
            }

            // An unknown status clears only the text; the colour is left as it was.
            5 -> holder.setText(
                R.id.tv_order_status,
                getString(R.string.mall_refund_closed)
            ).setTextColor(R.id.tv_order_status, R.color.color_text_gray.resolveColor())
            else -> holder.setText(R.id.tv_order_status, "")
        }
    }


    /**
     * status 订单状态 1 = 申请中（取消申请），2 = 退款中, 3 = 已完成(删除订单）, 4 = 已驳回（平台介入，取消申请），5 = 已关闭（删除订单）
     */
    private fun bindFooterActions(holder: BaseViewHolder, footer: OrderFooter) {
        // Every visible branch resets the button's text, colour, visibility and background
        // together. A recycled row may have had the button gone, or styled for another status.
        when (footer.status) {
            1 -> {
                holder.setText(R.id.tv_operate_order, getString(R.string.ec_cancel_application))
                    .setText(
                        R.id.tv_statistics,
                        getString(R.string.ec_subtotal)
                    )
                    .setTextColor(R.id.tv_operate_order, R.color.color_theme1.resolveColor())
                    .setVisible(R.id.tv_operate_order, true)
                    .setBackgroundResource(
                        R.id.tv_operate_order,
                        R.drawable.selector_theme_stroke_button
                    )
            }
            2 -> {
                holder.setText(R.id.tv_statistics, getString(R.string.ec_subtotal))
                    .setGone(R.id.tv_operate_order, true)
            }
            // This is the only status whose amount label reads as the actual refund instead of a
            // subtotal.
            3 -> {
                holder.setText(R.id.tv_operate_order, getString(R.string.ec_delete_order))
                    .setText(R.id.tv_statistics,
                        getString(R.string.ec_actual_refund_amount)
                    )
                    .setTextColor(
                        R.id.tv_operate_order,
                        R.color.color_bg_dark_grey.resolveColor()
                    )
                    .setVisible(R.id.tv_operate_order, true)
                    .setBackgroundResource(
                        R.id.tv_operate_order,
                        R.drawable.selector_gray_stroke_button
                    )
            }
            // The footer reads its own is_platform rather than the head's, so the two rows agree
            // only if both items carry the same value.
            4 -> {
                when (footer.is_platform) {
                    1 -> {
                        holder.setText(
                            R.id.tv_operate_order,
                            getString(R.string.ec_cancel_application)
                        )
                            .setText(
                                R.id.tv_statistics,
                                getString(R.string.ec_subtotal)
                            )
                            .setTextColor(R.id.tv_operate_order, R.color.color_theme1.resolveColor())
                            .setVisible(R.id.tv_operate_order, true)
                            .setBackgroundResource(
                                R.id.tv_operate_order,
                                R.drawable.selector_theme_stroke_button
                            )
                    }
                    else -> {
                        holder.setText(
                            R.id.tv_operate_order, getString(R.string.mall_platform_intervention)
                        )
                            .setText(R.id.tv_statistics, getString(R.string.ec_subtotal))
                            .setTextColor(R.id.tv_operate_order, R.color.color_theme1.resolveColor())
                            .setVisible(R.id.tv_operate_order, true)
                            .setBackgroundResource(
                                R.id.tv_operate_order,
                                R.drawable.selector_theme_stroke_button
                            )
                    }
                }
            }
            5 -> {
                holder.setText(
                    R.id.tv_operate_order,
                    getString(R.string.ec_delete_order)
                ).setText(
                    R.id.tv_statistics, getString(R.string.ec_subtotal)
                ).setTextColor(R.id.tv_operate_order, R.color.color_bg_dark_grey.resolveColor())
                    .setVisible(
                        R.id.tv_operate_order,
                        true
                    )
                    .setBackgroundResource(
                        R.id.tv_operate_order,
                        R.drawable.selector_gray_stroke_button
                    )
            }
            else -> {
                holder.setText(R.id.tv_statistics, getString(R.string.ec_subtotal))
                    .setGone(R.id.tv_operate_order, true)
            }
        }
    }
    /**
     * Sets status on the matching order's head and on the footers and Product items after it, then
     * requests a partial redraw. With data [H(A), P, F, H(B), P, F], calling it for order A marks
     * index 0, updates index 2, reaches H(B) at index 3 and notifies range (0, 3).
     */
    fun updateOrderStatus(orderNo: String, status: Int) {
        var startIndex = -1
        var shouldUpdate = false

        // 使用 forEachIndexed 遍历数据集
        data.forEachIndexed { index, item ->
            when (item) {
                is CartHead -> {
                    // 如果当前项是 CartHead 并且订单号匹配，标记起始索引并开始更新
                    if (shouldUpdate) {
                        // 更新完一个完整的商店后退出循环
                        notifyItemRangeChanged(startIndex, index - startIndex, 0)
                        // forEachIndexed is inline, so this return leaves updateOrderStatus itself
                        // and skips the notify after the loop. Only the first matching order is
                        // updated.
                        return
                    }
                    // Until a head matches, shouldUpdate stays false, so products and footers of
                    // earlier orders are skipped.
                    if (item.order_no == orderNo) {
                        startIndex = index
                        shouldUpdate = true // 设置为 true 开始更新
                        item.status = status // 更新店主状态
                    }
                }

                is OrderFooter -> {
                    // 如果 shouldUpdate 为 true，且当前项为 OrderFooter，则更新 footer 状态
                    if (shouldUpdate) {
                        item.status = status // 更新订单脚尾状态
                    }
                }

                is Product -> {
                    // 如果 shouldUpdate 为 true，且当前项为 Product，则更新商品状态
                    if (shouldUpdate) {
                        item.status = status // 更新产品状态
                    }
                }
            }
        }

        // 匹配的订单是最后一组时，更新到列表末尾
        if (startIndex >= 0) {
            // This is reached only when the matched order is the last one in the list, or when
            // nothing matched (startIndex stays -1). For order B in the example above, it notifies
            // (3, itemCount - 3).
            notifyItemRangeChanged(startIndex, itemCount - startIndex, 0)
        }
    }

    /**
     * A non-empty payload, such as the 0 sent by updateOrderStatus, redraws only status-dependent
     * views: the head's status text and colour, and the whole footer. Logos are not reloaded and
     * product rows are left unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            when(holder.itemViewType){
                TYPE_HEAD-> {
                    bindHeadStatus(item as CartHead,holder)
                }
                TYPE_FOOTER ->{
                    bindFooter(holder, item as OrderFooter)
                }
            }
        } else {
            super.convert(holder, item, payloads)
        }
    }


    /**
     * Deletes the first order whose head has this order_no, together with every row after it up to
     * the next head. With [H(A), P, F, H(B)], removing A drops three rows and notifies removal of
     * (0, 3). An unknown order number changes nothing.
     */
    fun removeItem(orderNo: String) {
        var startIndex = -1
        var removeCount = 0

        val iterator = data.iterator()
        var foundTargetHead = false

        while (iterator.hasNext()) {
            val item = iterator.next()

            if (!foundTargetHead) {
                if (item is CartHead && item.order_no == orderNo) {
                    foundTargetHead = true
                    // The index is read before iterator.remove(), while the head is still in the
                    // list; after removal indexOf would return -1.
                    startIndex = data.indexOf(item)
                    // 当前项是要删除的 CartHead，直接删除
                    removeCount++
                    iterator.remove()
                }
            } else {
                // Once the head is removed, every following non-head row belongs to that order.
                // The next head ends the run, so later orders are untouched.
                when (item) {
                    is  CartHead -> {
                        // 遇到下一个 CartHead，停止删除
                        break
                    }
                    else -> {
                        // 当前项在要删除的 CartHead 之后，一并删除
                        removeCount++
                        iterator.remove()
                    }
                }
            }
        }

        if (startIndex != -1) {
            // 通知适配器数据发生变化
            notifyItemRangeRemoved(startIndex, removeCount)
            // The last order gone takes the load-more row with it: an emptied list is redrawn whole.
            compatibilityDataSizeChanged(0)
        }
    }

    /**
     * The transforms need a context, so they are built when the first holder is created rather
     * than in the constructor. Both are assigned together, which is why checking shopTransform
     * alone guards both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (!::shopTransform.isInitialized) {
            // Shop logos use the px_8 dimension and goods images use px_16.
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8) //商店
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16) //物品
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * These values must match what CartHead, DetailProduct and OrderFooter report as itemType,
     * since convert dispatches on them.
     */
    companion object{
        /**
         * 列表项类型
         */
        private const val TYPE_HEAD = 1
        private const val TYPE_PRODUCT = 2
        private const val TYPE_FOOTER = 3
    }
}
