/*
 * Binds a flat order list in which each order spans a head row, one row per product and a footer
 * row, tied together only by order_no. convert dispatches on the view type to a bind method that
 * maps numeric status codes to labels and buttons, and the same codes read differently when
 * refundTab is set. refundTab is read from the enclosing MerchantOrderListFragment in
 * onAttachedToRecyclerView, so it is known before any row binds. updateOrderStatus and removeItem
 * scan every row for an order number and refresh what they touched.
 */
package com.zenbevio.merchant.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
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
import com.zenbevio.merchant.activity.order.ui.MerchantOrderListFragment
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product

/**
 * 商家订单列表适配器：每个订单是一行订单头、每个商品一行、一行订单尾（合计和操作按钮）。
 */
class MerchantOrderAdapter @JvmOverloads constructor(
    data: MutableList<MultiItemEntity>? = null
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {
    /**
     * View type ids registered in init; each bean's itemType must match one of them for convert's
     * casts to hold.
     */
    companion object {
        const val TYPE_ORDER_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_FOOTER = 3
    }

    /**
     * Rounded-corner transform shared by every product image; built in onCreateViewHolder, which
     * runs before any bindProduct can use it.
     */
    private lateinit var goodsTransform: DimenBitmapTransform

    // The 退款 tab (position 3) lists storebackorderlist, whose rows carry the after-sale request's status (as
    // MerchantAfterSaleOrderListAdapter reads it); the order actions of onItemButtonClick do not apply to them.
    private var refundTab = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Position 3 of the fragment's view model means the refund tab; a null view model leaves
        // refundTab false.
        refundTab = FragmentManager.findFragment<MerchantOrderListFragment>(recyclerView).viewModel?.position == 3
    }

    init {
        addItemType(TYPE_ORDER_HEAD, R.layout.mer_item_merchant_order_head)
        addItemType(TYPE_PRODUCT, R.layout.mer_item_merchant_order)
        addItemType(TYPE_FOOTER, R.layout.mer_item_merchant_order_footer)
        // Clicks on the two footer buttons go to the item child click listener rather than the row
        // click.
        addChildClickViewIds(R.id.tv_operate_order_left, R.id.tv_operate_order_right)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_ORDER_HEAD -> bindOrderHead(holder, item as OrderHead)
            TYPE_PRODUCT -> bindProduct(holder, item as Product)
            TYPE_FOOTER -> bindFooter(holder, item as OrderFooter)
        }
    }

    private fun bindOrderHead(holder: BaseViewHolder, head: OrderHead) {
        holder.setText(R.id.tv_order_number, head.order_no)
        // Same status number, different meaning: in the refund tab 2 is waiting for refund,
        // elsewhere waiting for shipment; any unknown code yields 0 and an empty label.
        val status = if (refundTab) when (head.status) {
            1 -> R.string.mer_user_refund_request
            2 -> R.string.mer_wait_refund
            3 -> R.string.mer_refunded
            4 -> R.string.mer_rejected
            5 -> R.string.mer_refund_closed
            else -> 0
        } else when (head.status) {
            1 -> R.string.mer_order_wait_pay
            2 -> R.string.mer_order_wait_send
            3 -> R.string.mer_order_wait_receive
            4 -> R.string.completed
            5 -> R.string.mer_order_cancelled
            else -> 0
        }
        holder.setText(R.id.tv_order_status, if (status == 0) "" else context.getString(status))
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
        // First spec entry fills the specification text, second the color; for example ["A", "B"]
        // shows A in the formatted specification and B as color, while a single entry leaves color
        // empty.
        holder.setText(R.id.tv_specification, if (spec.isNullOrEmpty()) "" else getFormattedString(R.string.ec_specification, spec[0]))
            .setText(R.id.tv_goods_color, if (spec != null && spec.size > 1) spec[1] else "")
    }

    /**
     * 左按钮只在待发货时出现（延长发货）；右按钮：待付款取消订单，待发货去发货，
     * 快递发出的待收货修改运单，已取消删除订单。退款标签的售后单没有按钮。
     */
    private fun bindFooter(holder: BaseViewHolder, footer: OrderFooter) {
        holder.setText(R.id.tv_total_count, getFormattedString(R.string.ec_goods_total_count, footer.products_count))
            .setText(R.id.tv_total_price, TextFormat.formatCurrencySpanString(footer.sum_money, 0.7333f))
        // 0 means no right button; status 3 offers changing the waybill only when express_way is
        // "1", any other value hides it, and status 4 or any unknown status also hides it.
        val right = if (refundTab) 0 else when (footer.status) {
            1 -> R.string.ec_cancel_order
            2 -> R.string.ec_ship
            3 -> if (footer.express_way == "1") R.string.ec_change_waybill else 0
            5 -> R.string.ec_delete_order
            else -> 0
        }
        // The left label is set on every bind even though it only shows for status 2.
        holder.setGone(R.id.tv_operate_order_left, footer.status != 2 || refundTab)
            .setText(R.id.tv_operate_order_left, context.getString(R.string.ec_shipping_delay))
            .setGone(R.id.tv_operate_order_right, right == 0)
        if (right != 0) {
            holder.setText(R.id.tv_operate_order_right, context.getString(right))
        }
    }

    /**
     * Sets the new status on every row of the order with this number and refreshes those rows.
     */
    fun updateOrderStatus(orderNo: String, status: Int) {
        // Head, product and footer rows each carry their own status copy, so all three are updated
        // to keep the order's rows consistent.
        data.forEachIndexed { index, item ->
            val changed = when (item) {
                is OrderHead -> if (item.order_no == orderNo) { item.status = status; true } else false
                is Product -> if (item.order_no == orderNo) { item.status = status; true } else false
                is OrderFooter -> if (item.order_no == orderNo) { item.status = status; true } else false
                else -> false
            }
            if (changed) {
                // Data indices are shifted by the header view count to get adapter positions; with
                // one header view, data index 2 refreshes position 3.
                notifyItemChanged(index + headerLayoutCount)
            }
        }
    }

    /**
     * Removes every row of the order with this number.
     */
    fun removeItem(orderNo: String) {
        // Rows are collected first so the list is not changed while it is filtered; an unknown
        // order number removes nothing and skips the refresh.
        val rows = data.filter {
            (it is OrderHead && it.order_no == orderNo) || (it is Product && it.order_no == orderNo)
                    || (it is OrderFooter && it.order_no == orderNo)
        }
        if (rows.isNotEmpty()) {
            data.removeAll(rows)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The transform is built lazily here because it needs the adapter's context.
        if (!::goodsTransform.isInitialized) {
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
