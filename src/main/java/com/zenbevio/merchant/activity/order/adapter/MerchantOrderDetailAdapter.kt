/*
 * Binds an order detail screen made of one order info row, a shop head and product rows. bindInfo
 * shows the status, address and shipment, and for unpaid or unshipped orders a countdown snapshot
 * taken at bind time. It posts one delayed task that calls the listener set by setOnReloadListener
 * when the deadline passes. bindProduct picks the quantity by the type given to setOrderType and
 * shows the shop total only under the last product. Both image transforms are built together on
 * the first view holder creation.
 */
package com.zenbevio.merchant.activity.order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.util.TextFormat
import app.image.customsize.ImageResizeUrlModel
import app.util.getFormattedString
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.MerchantOrderInfo
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 商家订单详情：订单信息（状态、单号、收货人、物流、倒计时）、店铺头和商品行。
 */
class MerchantOrderDetailAdapter @JvmOverloads constructor(
    data: MutableList<MultiItemEntity>? = null
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        const val TYPE_SHOP_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_ORDER_INFO = 3
    }

    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var goodsTransform: DimenBitmapTransform
    private var reloadListener: (() -> Unit)? = null
    /**
     * Last delayed reload task; removed from the item view on each info bind so rebinding does not
     * queue a second reload.
     */
    private var reloadTask: Runnable? = null
    /**
     * Set before rows bind; rows already on screen keep their count until rebound.
     */
    private var orderType = 0

    init {
        addItemType(TYPE_SHOP_HEAD, R.layout.mer_item_refuse_to_return_head)
        addItemType(TYPE_PRODUCT, R.layout.mer_item_merchant_order_detail_goods)
        addItemType(TYPE_ORDER_INFO, R.layout.mer_item_merchant_order_detail_info)
    }

    /** Called once a countdown shown in the order info runs out, so the screen can reload the order. */
    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    fun setOrderType(type: Int) {
        orderType = type
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_ORDER_INFO -> bindInfo(holder, item as MerchantOrderInfo)
            TYPE_SHOP_HEAD -> bindShop(holder, item as OrderHead)
            TYPE_PRODUCT -> bindProduct(holder, item as Product)
        }
    }

    private fun bindInfo(holder: BaseViewHolder, info: MerchantOrderInfo) {
        val status = when (info.status) {
            1 -> R.string.mer_order_wait_pay
            2 -> R.string.mer_order_wait_send
            3 -> R.string.mer_order_wait_receive
            4 -> R.string.completed
            5 -> R.string.mer_order_cancelled
            else -> 0
        }
        holder.setText(R.id.tv_order_status, if (status == 0) "" else context.getString(status))
            .setText(R.id.tv_order_number, info.order_no)
            .setText(R.id.tv_order_time, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(info.order_date * 1000))
            .setText(R.id.tv_consignee, info.user_name)
            .setText(R.id.tv_receiving_phone, info.user_phone)
            .setText(R.id.tv_shipping_address, info.user_area + info.user_address)
            .setText(R.id.tv_express, info.express_company + " " + info.express_no)
            .setGone(R.id.tv_express, info.express_no.isNullOrEmpty())
        // 待付款显示关闭倒计时，待发货显示发货倒计时；到点后通知页面重新加载
        val end = when (info.status) {
            1 -> info.endTime
            2 -> info.waitExpressTime
            else -> 0L
        }
        // endTime and waitExpressTime are compared with the current time in milliseconds; any
        // other status uses 0, so left is negative and the countdown hides.
        val left = end - System.currentTimeMillis()
        holder.itemView.removeCallbacks(reloadTask)
        if (left > 0) {
            // Example: left 3,725,000 ms gives 3725 seconds, shown as 01, 02 and 05 for hours,
            // minutes and seconds; the text is not updated again until the row rebinds.
            val seconds = left / 1000
            holder.setText(R.id.tv_count_down, getFormattedString(R.string.ec_order_count_down,
                "%02d".format(seconds / 3600), "%02d".format(seconds % 3600 / 60), "%02d".format(seconds % 60)))
                .setGone(R.id.tv_count_down, false)
            val view = holder.itemView
            // The task fires after exactly the remaining time and only reloads if the row is still
            // attached to a window then.
            reloadTask = Runnable { if (view.isAttachedToWindow) reloadListener?.invoke() }.also { view.postDelayed(it, left) }
        } else {
            holder.setGone(R.id.tv_count_down, true)
        }
    }

    private fun bindShop(holder: BaseViewHolder, head: OrderHead) {
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(shopTransform)
            .placeholder(R.drawable.mer_store_default)
            .error(R.drawable.mer_store_default)
            .load(head.logo)
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))
        holder.setText(R.id.tv_shop_name, head.shopName)
    }

    private fun bindProduct(holder: BaseViewHolder, product: Product) {
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(goodsTransform)
            .placeholder(R.drawable.shape_gray_16_rounded_bg)
            .error(R.drawable.shape_gray_16_rounded_bg)
            .load(ImageResizeUrlModel(product.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))
        // 赠品订单（类型 6）显示赠送数量
        val count = if (orderType == 6) product.gift_amount else product.amount
        holder.setText(R.id.tv_goods_name, product.name)
            .setText(R.id.tv_goods_count, "x$count")
        val spec = product.spec
        holder.setText(R.id.tv_specification, if (spec.isNullOrEmpty()) "" else getFormattedString(R.string.ec_specification, spec[0]))
            .setText(R.id.tv_goods_color, if (spec != null && spec.size > 1) spec[1] else "")
            .setText(R.id.tv_self_pick_address, product.self_pick_address.orEmpty())
            .setGone(R.id.tv_self_pick_address, product.express_way != "2")
            .setText(R.id.tv_express_fee, TextFormat.formatMoney(product.express_fee))
            .setGone(R.id.tv_express_fee, !product.showExpressFee || product.express_fee <= 0)
        // 合计只显示在最后一个商品下面
        val last = data.lastOrNull { it is Product } === product
        holder.setText(R.id.tv_total_price, TextFormat.formatCurrencySpanString(product.shopTotal.orEmpty(), 0.7333f))
            .setGone(R.id.tv_total_price, !last)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both transforms are assigned together, so checking one covers both.
        if (!::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8)
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
