/*
 * Binds an order detail list with four row types: a head with status, shop and pay countdown,
 * goods rows, an order info row and gift rows. The adapter keeps one countdown timer. Each head
 * bind cancels the old timer and starts a new one for unpaid orders, and when the timer ends while
 * the screen is still alive, the reload listener fetches the order again. The order type set
 * through setOrderType decides whether goods rows can offer a refund.
 */
package com.zenbevio.mall.activity.order.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.DetailOrderHead
import com.zenbevio.mall.bean.DetailOrderInfo
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.GiftCollectItem
import java.text.SimpleDateFormat

/**
 * 订单详情: head with status and pay countdown (1), goods (2), order info (3) and gift rows (5).
 */
class UserOrderDetailAdapter @JvmOverloads constructor(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        const val TYPE_ORDER_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_ORDER_INFO = 3
        const val TYPE_GIFT = 5
    }

    /**
     * Built on the first head bind and reused after that.
     */
    lateinit var shopTransform: DimenBitmapTransform
    private var orderType = 0
    private var reloadListener: (() -> Unit)? = null
    /**
     * At most one timer is live at a time; each head bind replaces it.
     */
    private var countDownTimer: CountDownTimer? = null

    init {
        addItemType(TYPE_ORDER_HEAD, R.layout.mall_item_user_order_detail_head)
        addItemType(TYPE_PRODUCT, R.layout.mall_item_user_order_detail_goods)
        addItemType(TYPE_ORDER_INFO, R.layout.mall_item_user_order_detail_info)
        addItemType(TYPE_GIFT, R.layout.mall_item_user_order_detail_gift)
        addChildClickViewIds(R.id.ll_shop_container, R.id.tv_operate_order, R.id.lv_more)
    }

    fun setOrderType(type: Int) {
        orderType = type
    }

    /** Called when the pay countdown of an unpaid order runs out, so the order is fetched again. */
    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Rows are cast by view type, so each item must be the bean class registered for its type.
        when (holder.itemViewType) {
            TYPE_ORDER_HEAD -> bindHead(holder, item as DetailOrderHead)
            TYPE_PRODUCT -> bindProduct(holder, item as DetailProduct)
            TYPE_ORDER_INFO -> bindInfo(holder, item as DetailOrderInfo)
            TYPE_GIFT -> {
                item as GiftCollectItem
                holder.setText(R.id.tv_gift_info, context.getString(R.string.convert_count, item.gift_amount))
            }
        }
    }

    private fun bindHead(holder: BaseViewHolder, head: DetailOrderHead) {
        holder.setText(R.id.tv_order_status, head.statusStr)
        if (!::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen)
        }
        GlideHelper.withContext(context).asDrawable()
            .transform(shopTransform)
            .load(ImageResizeUrlModel(head.shop_logo))
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))
        holder.setText(R.id.tv_shop_name, head.shop_name)
        // The old timer is cancelled first, or a rebind would leave it ticking into the reused
        // countdown view.
        countDownTimer?.cancel()
        // The remaining milliseconds come from endTime; close_left_time only decides whether a
        // countdown shows.
        val left = head.endTime - System.currentTimeMillis()
        // Only status 1 with time left shows the countdown. Any other status, or no time left,
        // hides it and leaves no timer running.
        if (head.status != 1 || head.close_left_time <= 0) {
            holder.setGone(R.id.tv_order_count_down, true)
            return
        }
        holder.setVisible(R.id.tv_order_count_down, true)
        val countDownView = holder.getView<TextView>(R.id.tv_order_count_down)
        val screen = context as? Activity
        // A negative remainder is clamped to 0, so an end time already passed finishes at once and
        // triggers the reload.
        countDownTimer = object : CountDownTimer(left.coerceAtLeast(0), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // A closing activity stops the timer, so no text is written into a view that is
                // going away.
                if (isScreenGone(screen)) {
                    cancel()
                    return
                }
                // Example: 3725 s left gives 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes and
                // 3725%60 = 5 seconds, each passed through padTwoDigits.
                val seconds = millisUntilFinished / 1000
                countDownView.text = getFormattedString(
                    R.string.ec_order_count_down,
                    TextFormat.padTwoDigits((seconds / 3600).toInt()),
                    TextFormat.padTwoDigits((seconds % 3600 / 60).toInt()),
                    TextFormat.padTwoDigits((seconds % 60).toInt())
                )
            }

            override fun onFinish() {
                if (!isScreenGone(screen)) reloadListener?.invoke()
            }
        }.start()
    }

    private fun isScreenGone(screen: Activity?): Boolean =
        screen != null && (screen.isFinishing || screen.isDestroyed)

    private fun bindProduct(holder: BaseViewHolder, product: DetailProduct) {
        GlideHelper.withContext(context).load(ImageResizeUrlModel(product.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))
        holder.setText(R.id.tv_goods_name, product.name)
            .setText(R.id.tv_specification, product.spec?.joinToString(" ") ?: "")
            .setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(product.price, 0.882f))
            .setText(R.id.tv_goods_count, context.getString(R.string.goods_count, product.amount))
            .setText(R.id.tv_goods_total_money, TextFormat.formatCurrencySpan(product.total, 0.7333f))
        // Refund is offered for paid goods that allow it and have no request yet; gift orders (6)
        // never offer it.
        val canApply = product.is_back == 1 && product.back_status == 0 && orderType != 6 &&
            product.status in 2..4
        holder.setGone(R.id.tv_operate_order, !canApply)
    }

    private fun bindInfo(holder: BaseViewHolder, info: DetailOrderInfo) {
        // Self-pickup orders and orders without a tracking number hide all four logistics views.
        // The else branch shows them again, since a recycled row may have hidden them.
        if (info.isSelfMention || TextUtils.isEmpty(info.express_no)) {
            holder.setGone(R.id.tv_tracking_number_str, true)
                .setGone(R.id.tv_tracking_number, true)
                .setGone(R.id.tv_logistics_company_str, true)
                .setGone(R.id.tv_logistics_company, true)
        } else {
            holder.setVisible(R.id.tv_tracking_number_str, true)
                .setVisible(R.id.tv_tracking_number, true)
                .setVisible(R.id.tv_logistics_company_str, true)
                .setVisible(R.id.tv_logistics_company, true)
                .setText(R.id.tv_tracking_number, info.express_no)
                .setText(R.id.tv_logistics_company, info.express_company)
        }
        holder.setText(R.id.tv_order_number, info.order_no)
            .setText(R.id.tv_order_time, formatOrderDate(info.order_date))
            .setText(R.id.tv_consignee, info.user_name)
            .setText(R.id.tv_consignee_phone, info.user_phone)
            .setText(R.id.tv_address, info.user_area + info.user_address)
            .setText(R.id.tv_buyer_message, "")
    }

    /**
     * 时间长度短于当前毫秒时间戳时按秒处理
     */
    @SuppressLint("SimpleDateFormat")
    fun formatOrderDate(time: Long): String {
        // Seconds versus milliseconds is judged by digit count. 1700000000 has 10 digits, fewer
        // than the 13 of the current millisecond time, so it is multiplied by 1000; a 13-digit
        // value is used as it is.
        return if (time.toString().length < System.currentTimeMillis().toString().length) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time * 1000)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)
        }
    }
}
