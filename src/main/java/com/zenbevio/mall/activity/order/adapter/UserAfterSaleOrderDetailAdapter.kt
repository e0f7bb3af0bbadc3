/*
 * Binds an after-sale order detail list of five row kinds: a shop header, product rows, order and
 * shipping info, the user's refund application and the merchant's rejection. convert switches on
 * the holder's view type and casts the item to the matching bean before calling its bind method.
 * bindUserApply and bindMerchantReject both end in bindReason, which fills the reason text and a
 * horizontal picture strip whose clicks go to the listener from setItemClickListener. The image
 * transforms are built in onCreateViewHolder, so they exist before any bind uses them.
 */
package com.zenbevio.mall.activity.order.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.zenbevio.mall.bean.MerchantReject
import com.zenbevio.mall.bean.UserApply
import com.zenbevio.malllib.base.order.OrderReasonPicAdapter
import java.text.SimpleDateFormat

/**
 * 订单总详情列表Adapter
 */
class UserAfterSaleOrderDetailAdapter @JvmOverloads constructor(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * View type ids. Each is registered with a layout in init, and convert switches on the same
     * values, so a new type needs both.
     */
    companion object {
        //头部信息
        const val TYPE_ORDER_HEAD = 1

        //商品信息
        const val TYPE_PRODUCT = 2

        //订单相关信息
        const val TYPE_ORDER_INFO = 3
        const val TYPE_USER_APPLY = 4
        const val TYPE_MERCHANT_REJECT = 5
    }

    /**
     * Both are lateinit because they are built from context in onCreateViewHolder; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var goodsTransform: DimenBitmapTransform

    /**
     * Maps each view type to its layout and registers the shop container for the adapter's child
     * click callbacks.
     */
    init {
        addItemType(TYPE_ORDER_HEAD, R.layout.mall_item_user_order_detail_head)
        addItemType(TYPE_PRODUCT, R.layout.mall_item_user_after_sale_order_detail_goods)
        addItemType(TYPE_ORDER_INFO, R.layout.mall_item_user_order_detail_info)
        addItemType(TYPE_USER_APPLY, R.layout.mall_item_user_order_detail_refund_info)
        // Shares the user-apply layout; bindUserApply and bindMerchantReject set different title
        // and label texts on it.
        addItemType(TYPE_MERCHANT_REJECT, R.layout.mall_item_user_order_detail_refund_info)
        addChildClickViewIds(R.id.ll_shop_container)
    }

    /**
     * Fills one product row. Only the last product of a consecutive run of products shows the
     * total and refund block; status, spec and delivery method also decide what shows.
     */
    private fun bindGoods(holder: BaseViewHolder, product: DetailProduct) {

        GlideHelper.withContext(context).asDrawable()
            .transform(goodsTransform)
            .load(ImageResizeUrlModel(product.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        TextFormat.strikeThrough(holder.getView<TextView>(R.id.tv_goods_origin_price))
        holder.setText(R.id.tv_goods_name, product.name)
            .setText(R.id.tv_goods_count, "x" + product.amount)
            .setText(R.id.tv_goods_origin_price, TextFormat.formatCurrency(product.origin_price))
            .setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(product.price, 0.882f))

            .setText(R.id.tv_deduction_count, "¥ -${product.yellow_scallop_discount}")

        // The hint set here lasts only for some rows: later code hides it when the next row is a
        // product or the status is 1, 2, 4 or 5, and replaces its text for status 3.
        if (product.isShowExpressFee && product.express_fee > 0) {
            holder.setVisible(R.id.tv_express_free_hint, true)
                .setText(
                    R.id.tv_express_free_hint,
                    getFormattedString(R.string.mall_express_free_hint, TextFormat.formatMoney(product.express_fee))
                )
        } else {
            holder.setGone(R.id.tv_express_free_hint, true)
        }
        // Looks at the next row's type to group products. For rows [head, p1, p2, info], p1 hides
        // the money block and p2 shows it. The last row is never followed by a product.
        if (holder.adapterPosition != itemCount - 1 && getItemViewType(holder.adapterPosition + 1) == TYPE_PRODUCT) {
            //隐藏支付信息
            holder.setGone(R.id.tv_goods_total_money, true)
                .setGone(R.id.tv_goods_total_money_str, true)
                .setGone(R.id.tv_refund_money_str, true)
                .setGone(R.id.tv_refund_money, true)
                .setGone(R.id.tv_express_free_hint, true)
        } else {
            // Statuses 1 to 3 grey the total and show a refund of refund_money +
            // blue_scallop_discount + account_money, so 10.0 + 2.0 + 3.0 shows 15.0. Statuses 4
            // and 5 hide the refund and use the theme color for the total. Any other status
            // changes nothing, so a recycled view keeps its earlier colors and visibility.
            when (product.status) {
                1, 2 -> {
                    holder.setTextColor(R.id.tv_goods_total_money_str, getColor(R.color.color_text_gray))
                        .setTextColor(R.id.tv_goods_total_money, getColor(R.color.color_text_gray))
                        .setVisible(R.id.tv_refund_money_str, true)
                        .setVisible(R.id.tv_refund_money, true)
                        .setGone(R.id.tv_express_free_hint, true)
                        .setText(
                            R.id.tv_refund_money,
                            TextFormat.formatCurrencySpan(
                                product.refund_money + product.blue_scallop_discount + product.account_money,
                                0.7333f
                            )
                        )

                }
                3 -> {
                    holder.setTextColor(R.id.tv_goods_total_money_str, getColor(R.color.color_text_gray))
                        .setTextColor(R.id.tv_goods_total_money, getColor(R.color.color_text_gray))
                        .setVisible(R.id.tv_refund_money_str, true)
                        .setVisible(R.id.tv_refund_money, true)
                        .setText(
                            R.id.tv_refund_money,
                            TextFormat.formatCurrencySpan(
                                product.refund_money + product.blue_scallop_discount + product.account_money,
                                0.7333f
                            )
                        )
                        .setVisible(R.id.tv_express_free_hint, true)

                    // Status 3 also fills the hint with the refund breakdown.
                    // blue_scallop_discount is passed as is, while the other two amounts go
                    // through formatMoney.
                    holder.setText(
                        R.id.tv_express_free_hint,
                        getFormattedString(
                            R.string.ec_refund_detail,
                            product.blue_scallop_discount,
                            TextFormat.formatMoney(product.account_money),
                            TextFormat.formatMoney(product.refund_money)
                        )
                    )
                }
                4, 5 -> {
                    holder.setTextColor(R.id.tv_goods_total_money_str, getColor(R.color.color_text_dark_gray))
                        .setTextColor(R.id.tv_goods_total_money, getColor(R.color.color_business_theme1))
                        .setGone(R.id.tv_refund_money_str, true)
                        .setGone(R.id.tv_refund_money, true)
                        .setGone(R.id.tv_express_free_hint, true)
                }
                else -> {
                }
            }
            // On the last product of a run, the total is shown for every status.
            holder.setVisible(R.id.tv_goods_total_money, true)
                .setVisible(R.id.tv_goods_total_money_str, true)
                .setText(R.id.tv_goods_total_money, TextFormat.formatCurrencySpan(product.total, 0.7333f))

        }

        // The first spec entry goes into the specification string and the second into the color
        // text; any further entries are not shown. Both fields are cleared when there are no
        // specs, so a recycled row does not keep old text.
        if (!product.spec.isNullOrEmpty()) {
            holder.setText(
                R.id.tv_specification,
                getFormattedString(R.string.mall_specification, product.spec[0])
            )
            if (product.spec.size > 1) {
                holder.setText(R.id.tv_goods_color, product.spec[1])
            } else {
                holder.setText(R.id.tv_goods_color, "")
            }
        } else {
            holder.setText(R.id.tv_specification, "")
                .setText(R.id.tv_goods_color, "")
        }

        // Only the exact string "1" takes this branch; any other value, null included, shows the
        // self-pickup block with its address.
        if (product.express_way == "1") {
            // A fee of exactly 0.0 shows the free-shipping text. Any other fee is shown through
            // toString, so 8.0 appears as "8.0", not through formatMoney.
            if (product.express_fee == 0.0) {
                holder.setGone(R.id.ll_self_mention, true)
                    .setText(R.id.tv_delivery_method, getString(R.string.ec_free_shipping))
            } else {
                holder.setGone(R.id.ll_self_mention, true)
                    .setText(
                        R.id.tv_delivery_method,
                        getFormattedString(R.string.mall_delivery_method_free, product.express_fee.toString())
                    )
            }
        } else {

            holder.setVisible(R.id.ll_self_mention, true)
                .setText(R.id.tv_delivery_method, context.resources.getString(R.string.mall_self_mention))
                .setText(R.id.tv_self_mention_address, product.self_pick_address)
        }
    }

    /**
     * Sets the status text and shop name, always hides the countdown and loads the shop logo with
     * the smaller transform.
     */
    private fun bindOrderHead(holder: BaseViewHolder, head: DetailOrderHead) {
        holder.setText(R.id.tv_order_status, head.statusStr)

        holder.setGone(R.id.tv_order_count_down, true)


        GlideHelper.withContext(context).asDrawable()
            .transform(shopTransform)
            .load(ImageResizeUrlModel(head.shop_logo))
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))
        holder.setText(R.id.tv_shop_name, head.shop_name)
    }


    private fun bindOrderInfo(holder: BaseViewHolder, info: DetailOrderInfo) {

        // Tracking and carrier rows are hidden for self pickup or when there is no express number,
        // and shown with their values otherwise.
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

        // The order number label is set to the return-order text. Area and address are joined with
        // no separator, and the buyer message is always cleared.
        holder.setText(R.id.tv_order_number, info.order_no)
            .setText(R.id.tv_order_number_str, getString(R.string.ec_back_order_number))

            .setText(R.id.tv_order_time, formatTime(info.order_date))
            .setText(R.id.tv_consignee, info.user_name)
            .setText(R.id.tv_consignee_phone, info.user_phone)
            .setText(R.id.tv_address, info.user_area + info.user_address)
            .setText(R.id.tv_buyer_message, "")

    }

    /**
     * Sets the application titles, then hands its reason, description and image list to
     * bindReason.
     */
    private fun bindUserApply(holder: BaseViewHolder, apply: UserApply) {
        holder.setText(R.id.tv_refund_info_title, getString(R.string.mall_refund_information))
            .setText(R.id.tv_refund_cause_str, getString(R.string.mall_reason_for_apply))
            .setText(R.id.tv_explanation_str, getString(R.string.mall_apply_instructions))

        bindReason(
            holder, apply.reason, apply.desc, apply.img
        )
    }

    private fun bindMerchantReject(holder: BaseViewHolder, reject: MerchantReject) {
        holder.setText(R.id.tv_refund_info_title, getString(R.string.mall_reject_information))
            .setText(R.id.tv_refund_cause_str, getString(R.string.mall_reject_reason))
            .setText(R.id.tv_explanation_str, getString(R.string.mall_reject_explain))

        // A rejection carries one image string, so it is wrapped into a one-item list. An empty
        // string gives an empty list, which makes bindReason hide the picture strip.
        if (TextUtils.isEmpty(reject.img)) {
            bindReason(holder, reject.reason, reject.desc, mutableListOf())
        } else {
            bindReason(holder, reject.reason, reject.desc, mutableListOf(reject.img))
        }
    }

    /**
     * 时间长度短于当前毫秒时间戳时按秒处理
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): String {
        // Tells seconds from milliseconds by digit count against the current millisecond
        // timestamp. 1700000000 has 10 digits, fewer than 13, so it is multiplied by 1000. Zero is
        // treated as seconds. The result uses the default time zone, and a new formatter is made
        // on each call.
        return if (time.toString().length < System.currentTimeMillis().toString().length) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time * 1000)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)
        }
    }


    /**
     * Resolves a color resource against the adapter context.
     */
    private fun getColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    private fun getString(stringId: Int): String {
        return context.resources.getString(stringId)
    }

    /**
     * Sets the reason and description, then shows the pictures in a horizontal strip or hides the
     * strip when the list is empty.
     */
    private fun bindReason(holder: BaseViewHolder, reason: String?, desc: String?, imgs: MutableList<String>) {

        holder.setText(R.id.tv_refund_cause, reason)
            .setText(R.id.tv_explanation, desc)

        if (imgs.isNotEmpty()) {
            holder.setVisible(R.id.recycler_explanation_pic, true)
            val explanationPicRecycler = holder.getView<RecyclerView>(R.id.recycler_explanation_pic)
            // The inner adapter and layout manager are made once per item view; after recycling,
            // setList swaps in the new images on the same adapter.
            if (explanationPicRecycler.adapter == null) {
                explanationPicRecycler.layoutManager =
                    LinearLayoutManager(explanationPicRecycler.context, LinearLayoutManager.HORIZONTAL, false)
                explanationPicRecycler.adapter = OrderReasonPicAdapter(imgs).apply {
                    // Reads itemClickListener when a picture is clicked, not when the strip is
                    // made, so a listener set later still gets the image list, view and position.
                    setOnItemClickListener { adapter, view, position ->
                        itemClickListener?.invoke((adapter as OrderReasonPicAdapter).data, view, position)
                    }
                }
            } else {
                (explanationPicRecycler.adapter as OrderReasonPicAdapter).setList(imgs)
            }
        } else {

            holder.setGone(R.id.recycler_explanation_pic, true)
        }
    }

    /**
     * The casts assume each item's type matches its bean class; a mismatch throws
     * ClassCastException. Types not listed bind nothing.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_ORDER_HEAD -> {
                bindOrderHead(holder, item as DetailOrderHead)
            }
            TYPE_PRODUCT -> {
                bindGoods(holder, item as DetailProduct)
            }
            TYPE_ORDER_INFO -> {
                bindOrderInfo(holder, item as DetailOrderInfo)
            }

            TYPE_USER_APPLY -> {
                bindUserApply(holder, item as UserApply)
            }
            TYPE_MERCHANT_REJECT -> {
                bindMerchantReject(holder, item as MerchantReject)
            }
            else -> {
            }
        }
        // The last row gets a rounded bottom background and a px_80 bottom margin; other positions
        // are not reset here. The cast requires the item view's layout params to be
        // MarginLayoutParams.
        if (holder.adapterPosition == itemCount - 1) {
            holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.shape_white_bottom_rounded_bg)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                context.resources.getDimensionPixelOffset(R.dimen.px_80)
        }
    }

    /**
     * Null until set, so picture taps do nothing before setItemClickListener is called.
     */
    private var itemClickListener: ((List<String>, View, Int) -> Unit)? = null
    fun setItemClickListener(listener: ((List<String>, View, Int) -> Unit)) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both transforms are set together, so checking shopTransform covers both. They are made
        // once, on the first holder created.
        if (!::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8)
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
