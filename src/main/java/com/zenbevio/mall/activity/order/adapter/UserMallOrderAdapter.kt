/*
 * Binds a flat list of order rows into a RecyclerView, where each order is a shop head (CartHead),
 * its product rows (Product) and a footer (OrderFooter), each type with its own layout. Full binds
 * go through convert by view type, while partial binds with a payload only redraw the head status
 * and the footer. updateOrderStatus and removeItem find an order by its head's order number and
 * treat every row up to the next head as part of that order, so each order's rows must follow
 * their head directly. Status codes on these items choose the status label, its colors and which
 * footer action button is shown.
 */
package com.zenbevio.mall.activity.order.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.OrderFooter
import com.zenbevio.mall.bean.Product

import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Each item's type must match its class (head to CartHead, product to Product, footer to
 * OrderFooter), because the convert methods cast the item by view type.
 */
class UserMallOrderAdapter(data: MutableList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(TYPE_HEAD, R.layout.mall_item_user_mall_order_head)
        addItemType(TYPE_PRODUCT, R.layout.mall_item_user_mall_order)
        addItemType(TYPE_FOOTER, R.layout.mall_item_user_mall_order_footer)
        // Taps on these four child views go to the adapter's child click listener rather than the
        // row click, so those buttons can be handled apart from a tap on the row.
        addChildClickViewIds(R.id.tv_operate_order, R.id.tv_exchange, R.id.free_tv, R.id.origin_tv)
    }
    /**
     * Bitmap transform built from R.dimen.px_8 and applied to shop logos in head rows.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    /**
     * Built from R.dimen.px_16 and applied to product images; it is always assigned together with
     * shopTransform.
     */
    private lateinit var goodsTransform: DimenBitmapTransform

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both transforms need the adapter's context, so they are created when the first holder is
        // created. Checking only shopTransform is enough because the two are always assigned
        // together. A holder is always created before it is bound, so both exist before bindHead
        // or bindProduct reads them.
        if (!::shopTransform.isInitialized) {
            shopTransform = DimenBitmapTransform(context, R.dimen.px_8)
            goodsTransform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    /**
     * Partial rebind used when a payload is passed, as updateOrderStatus does with payload 0.
     * Heads only refresh their status label and footers rebind fully, while product rows are not
     * redrawn, so their image and texts stay as they were.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            when (holder.itemViewType) {
                TYPE_HEAD -> updateHeadStatus(item as CartHead, holder)
                TYPE_FOOTER -> bindFooter(holder, item as OrderFooter)
            }
        } else {
            super.convert(holder, item, payloads)
        }
    }

    /**
     * Full bind, with the binder chosen by view type; the cast relies on the item class matching
     * its type constant.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_HEAD -> bindHead(holder, item as CartHead)
            TYPE_PRODUCT -> bindProduct(holder, item as Product)
            TYPE_FOOTER -> bindFooter(holder, item as OrderFooter)
        }
    }

    /**
     * Sets the footer action button first, then the product count and the total price, which
     * TextFormat.formatCurrencySpan builds from sum_money with the factor 0.7333f.
     */
    private fun bindFooter(
        holder: BaseViewHolder,
        item: OrderFooter
    ) {
        updateFooterButton(holder, item)
        holder.setText(
            R.id.tv_total_count,
            getFormattedString(R.string.ec_goods_total_count, item.products_count)
        )
            .setText(
                R.id.tv_total_price,
                TextFormat.formatCurrencySpan(item.sum_money, 0.7333f)
            )
    }

    /**
     * Binds one product row. Holders are recycled, so each branch below sets the visibility of the
     * flag, count and extract views, and the spec texts are cleared when absent, so no value is
     * left over from an earlier row.
     */
    @SuppressLint("SetTextI18n")
    private fun bindProduct(
        holder: BaseViewHolder,
        item: Product
    ) {
        //5-采购订单，6-赠品订单
        if (item.order_type == 5) {
            // Purchase orders show the flag with the purchase icon, plus the count and extract
            // lines.
            holder.setVisible(R.id.iv_flag_gifts,true)
            holder.setVisible(R.id.tv_goods_count_1,true)
            holder.setVisible(R.id.tv_goods_extract,true)

            holder.setImageResource(R.id.iv_flag_gifts,R.drawable.ic_flag_purchase)
        }else if (item.order_type == 6){
            // Gift orders show the flag with the gift icon but remove the count and extract lines
            // from the layout.
            holder.setImageResource(R.id.iv_flag_gifts,R.drawable.ic_flag_gifts)
            holder.setVisible(R.id.iv_flag_gifts,true)
            holder.setGone(R.id.tv_goods_count_1,true)
            holder.setGone(R.id.tv_goods_extract,true)

        }else{
            // Any other order type removes all three views.
            holder.setGone(R.id.iv_flag_gifts,true)
            holder.setGone(R.id.tv_goods_count_1,true)
            holder.setGone(R.id.tv_goods_extract,true)
        }
        // Loads the product image through goodsTransform without animation; a failed load shows
        // the gray rounded drawable instead.
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(goodsTransform)
            .error(R.drawable.shape_gray_16_rounded_bg)
            .dontAnimate()
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // The count is set twice: tv_goods_count gets x plus the amount (amount 3 gives x3), and
        // tv_goods_count_1 gets it through the goods_count resource. The extract text switches to
        // convert_count_empty when gift_amount is 0.
        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_goods_count, "x${item.amount}")
            .setText(R.id.tv_goods_count_1,context.getString(R.string.goods_count,item.amount))
            .setText(R.id.tv_goods_extract,if (item.gift_amount == 0) context.getString(R.string.convert_count_empty) else context.getString(R.string.convert_count,item.gift_amount))


        // The first spec entry goes into tv_specification through the mall_specification format
        // and the second, if present, into tv_goods_color; a spec of three entries shows only the
        // first two.
        if (item.spec.isNotEmpty()){
            holder.setText(R.id.tv_specification, getFormattedString(R.string.mall_specification, item.spec[0]))
            if (item.spec.size > 1) {
                holder.setText(R.id.tv_goods_color,item.spec[1])
            } else {
                holder.setText(R.id.tv_goods_color, "")
            }

        } else{
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color, "")

        }

        // The refund and pickup label is chosen last, from the product's own status fields.
        updateApplyingStatus(holder,item)

    }

    /**
     * Chooses the tv_applying_status label in this order: status 4 with pic_up_status 1 comes
     * first, then gift orders (order_type 6) remove the label, then is_back 1 reads back_status,
     * and otherwise sub_status is read. Unknown codes use setVisible false, which makes the view
     * invisible but keeps its space, while the gift case removes it from the layout.
     */
    private fun updateApplyingStatus(holder: BaseViewHolder,item: Product ) {
        // This check runs before the gift check, so a gift product with status 4 and pic_up_status
        // 1 still shows mall_free_applying.
        if ( item.status == 4 && item.pic_up_status == 1) {
            holder.setVisible(R.id.tv_applying_status,true)
                .setText(R.id.tv_applying_status, resolveString(R.string.mall_free_applying))

        }else if (item.order_type == 6){
            holder.setGone(R.id.tv_applying_status,true)
        } else {

            // For example, is_back 1 with back_status 4 and is_platform 1 shows
            // ec_platform_is_involved; with is_platform 0 it shows mall_rejected instead.
            if (item.is_back == 1) {
                when (item.back_status) {
                    1 -> holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_applying))
                    2 -> holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_refunding))
                    3 -> holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_refund_success))
                    4 ->
                        if (item.is_platform == 1){
                            holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.ec_platform_is_involved))
                        }else{
                            holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_rejected))
                        }
                    5 ->holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_refund_closed))
                    else -> holder.setVisible(R.id.tv_applying_status,false)
                }
            } else {

                // Without a back request the codes sit one lower than back_status: sub_status 1 is
                // refunding, 2 is refund success and 3 is rejected or platform involved, and there
                // is no applying or closed code.
                when (item.sub_status) {
                    1 -> holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_refunding))

                    2 -> holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_refund_success))

                    3 ->   if (item.is_platform == 1){
                        holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.ec_platform_is_involved))
                    }else{
                        holder.setVisible(R.id.tv_applying_status,true).setText(R.id.tv_applying_status, resolveString(R.string.mall_rejected))
                    }

                    else -> holder.setVisible(R.id.tv_applying_status,false)
                }
            }
        }
    }

    /**
     * Binds the head row: shop logo, shop name and status label. The label is made visible here
     * because updateHeadStatus never changes its visibility.
     */
    private fun bindHead(
        holder: BaseViewHolder,
        item: CartHead
    ) {

        // The logo is loaded with both disk and memory caching turned off, so every bind fetches
        // it again through ImageResizeUrlModel.
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(shopTransform)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .load(ImageResizeUrlModel(item.logo))
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))

        holder.setText(R.id.tv_shop_name, item.name)
            .setVisible(R.id.tv_order_status, true)

        updateHeadStatus(item, holder)
    }

    /**
     * Sets newStatus on the head whose order_no matches and on every footer and product after it,
     * up to the next head. It then asks for a partial rebind of that run with payload 0, which
     * convert routes to updateHeadStatus and bindFooter. Example: heads at 0 and 4 with the match
     * at 0 update items 0 to 3 and call notifyItemRangeChanged(0, 4, 0). If no head matches,
     * nothing changes and nothing is notified.
     */
    fun updateOrderStatus(orderNo: String, newStatus: Int) {
        var startUpdate = false
        var startIndex = -1
        for (index in data.indices) {
            val item = data[index]
            if (item is CartHead) {
                // Reaching the next head ends the matched order, so only the rows between the two
                // heads are notified and the scan stops here.
                if (startUpdate) {
                    notifyItemRangeChanged(startIndex, index - startIndex, 0)
                    return
                }
                // Heads of other orders are skipped; only the first matching head starts the
                // update, since the scan returns at the head that follows it.
                if (item.order_no == orderNo) {
                    startUpdate = true
                    startIndex = index
                    item.status = newStatus
                } else {
                    continue
                }
            } else {
                // Rows before the matching head are left alone, and rows that are neither a footer
                // nor a product are skipped without change.
                if (!startUpdate) {
                    continue
                } else {
                    //更新
                    when (item) {
                        is OrderFooter -> item.status = newStatus
                        is Product -> item.status = newStatus
                        else -> continue
                    }
                }
            }
        }
        // Reached only when the matched order is the last one, so the range runs from its head to
        // itemCount.
        if (startIndex >= 0) {
            notifyItemRangeChanged(startIndex, itemCount - startIndex, 0)
        }
    }

    /**
     * Maps the head's status code to label text, text color and background on tv_order_status:
     * codes 1 to 3 share the orange pair, 4 and 6 the green pair, and 5 the gray pair. Outside 1
     * to 6 the text is emptied and the background cleared, but the text color stays whatever the
     * recycled view last showed.
     */
    private fun updateHeadStatus(
        item: CartHead,
        holder: BaseViewHolder
    ) {
        when (item.status) {
            1 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.mall_to_be_paid))
                    .setTextColor(
                        R.id.tv_order_status,
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF6633
                        )
                    )
                    .setBackgroundColor(
                        R.id.tv_order_status, ContextCompat.getColor(
                            context,
                            R.color.color_FFECE6
                        )
                    )
            }
            2 -> {
                // Status 2 splits on pic_up_status: 1 shows to_be_pic_up and any other value shows
                // to_be_delivered, both in the same colors.
                if (item.pic_up_status == 1){
                    holder.setText(R.id.tv_order_status, resolveString(R.string.to_be_pic_up))
                        .setTextColor(
                            R.id.tv_order_status,
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF6633
                            )
                        )
                        .setBackgroundColor(
                            R.id.tv_order_status, ContextCompat.getColor(
                                context,
                                R.color.color_FFECE6
                            )
                        )
                }else{
                    holder.setText(
                        R.id.tv_order_status,
                        resolveString(R.string.to_be_delivered)
                    )
                        .setTextColor(
                            R.id.tv_order_status,
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF6633
                            )
                        )
                        .setBackgroundColor(
                            R.id.tv_order_status, ContextCompat.getColor(
                                context,
                                R.color.color_FFECE6
                            )
                        )
                }
            }
            3 -> {
                // express_way is compared through toString, so a value of 1 stored as a number or
                // as text both match; null goes to the else branch and shows to_pending_delivery.
                if (item.express_way?.toString() == "1"){
                    holder.setText(R.id.tv_order_status, resolveString(R.string.to_be_received))
                }else{
                    holder.setText(R.id.tv_order_status, resolveString(R.string.to_pending_delivery))

                }
                holder.setTextColor(
                    R.id.tv_order_status,
                    ContextCompat.getColor(
                        context,
                        R.color.color_FF6633
                    )
                )
                    .setBackgroundColor(
                        R.id.tv_order_status, ContextCompat.getColor(
                            context,
                            R.color.color_FFECE6
                        )
                    )
            }
            4 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.completed))
                    .setTextColor(
                        R.id.tv_order_status,
                        ContextCompat.getColor(
                            context,
                            R.color.color_29CC29
                        )
                    )
                    .setBackgroundColor(
                        R.id.tv_order_status, ContextCompat.getColor(
                            context,
                            R.color.color_DBFFDB
                        )
                    )
            }
            5 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.closed))
                    .setTextColor(
                        R.id.tv_order_status,
                        ContextCompat.getColor(
                            context,
                            R.color.color_B4B5B7
                        )
                    )
                    .setBackgroundColor(
                        R.id.tv_order_status, ContextCompat.getColor(
                            context,
                            R.color.picture_color_eb
                        )
                    )
            }
            6 -> {
                holder.setText(R.id.tv_order_status, resolveString(R.string.paid))
                    .setTextColor(
                        R.id.tv_order_status,
                        ContextCompat.getColor(
                            context,
                            R.color.color_29CC29
                        )
                    )
                    .setBackgroundColor(
                        R.id.tv_order_status, ContextCompat.getColor(
                            context,
                            R.color.color_DBFFDB
                        )
                    )

            }
            else -> {
                holder.setText(R.id.tv_order_status, "")
                    .setBackgroundColor(R.id.tv_order_status, Color.TRANSPARENT)
            }
        }
    }

    /**
     * 更新底部按钮
     * 订单状态（1=待支付，2=发货中，3=待收货，4=已完成，5=已关闭，6=已支付）
     */
    private fun updateFooterButton(holder: BaseViewHolder, item: OrderFooter) {
        // Both extra views are removed first, so every status starts from the same state on a
        // recycled footer. Only status 2 with pickup and status 6 not yet converted show one of
        // them again.
        holder.setGone(R.id.tv_exchange,true)
        holder.setGone(R.id.pic_up_layout,true)
        when (item.status) {
            1 -> holder.setText(R.id.tv_operate_order, resolveString(R.string.ec_to_pay))
                .setTextColor(R.id.tv_operate_order, colorOf(R.color.white))
                .setVisible(R.id.tv_operate_order, true)
                .setBackgroundResource(R.id.tv_operate_order, R.drawable.shape_yellow_round)
            2 -> {
                // The action button is made invisible rather than gone, so it keeps its space
                // beside the pickup layout.
                if (item.pic_up_status == 1){ //自提
                    holder.setVisible(R.id.pic_up_layout,true)
                    holder.setVisible(R.id.tv_operate_order,false)
                }else{
                    //提醒发货
                    holder.setText(R.id.tv_operate_order, resolveString(R.string.ec_remind_the_shipment))
                        .setTextColor(R.id.tv_operate_order, colorOf(R.color.color_bg_dark_grey))
                        .setVisible(R.id.tv_operate_order, true)
                        .setBackgroundResource(
                            R.id.tv_operate_order,
                            R.drawable.selector_gray_stroke_button
                        )
                }
            }
            3 -> {
                // This is the same express_way check as on the head: 1 gives the gray
                // confirm-receipt button, while any other value or null gives the yellow pickup QR
                // code button.
                if (item.express_way?.toString() == "1"){
                    holder.setText(R.id.tv_operate_order, resolveString(R.string.ec_confirm_receipt))
                        .setTextColor(R.id.tv_operate_order, colorOf(R.color.color_bg_dark_grey))
                        .setVisible(R.id.tv_operate_order, true)
                        // 灰色边框灰色文字
                        .setBackgroundResource(
                            R.id.tv_operate_order,
                            R.drawable.selector_gray_stroke_button
                        )
                }else{
                    holder.setText(R.id.tv_operate_order, resolveString(R.string.mall_pickup_qr_code))
                        .setTextColor(R.id.tv_operate_order, colorOf(R.color.white))
                        .setVisible(R.id.tv_operate_order, true)
                        .setBackgroundResource(
                            R.id.tv_operate_order,
                            R.drawable.shape_yellow_round
                        )
                }

            }

            // Completed and closed orders both offer deleting the order.
            4, 5 ->
                holder.setText(R.id.tv_operate_order, resolveString(R.string.ec_delete_order))
                    .setTextColor(R.id.tv_operate_order, colorOf(R.color.color_bg_dark_grey))
                    .setVisible(R.id.tv_operate_order, true)
                    // 灰色边框灰色文字
                    .setBackgroundResource(
                        R.id.tv_operate_order,
                        R.drawable.selector_gray_stroke_button
                    )
            6 -> {
                // isConvertOver is compared with true, so null counts as not converted and shows
                // the exchange view and the yellow give button; only true removes both.
                if (item.isConvertOver == true){
                    holder.setGone(R.id.tv_exchange,true).setGone(R.id.tv_operate_order, true)
                }else{
                    holder.setVisible(R.id.tv_exchange,true)
                        .setText(R.id.tv_operate_order,resolveString(R.string.ec_give))
                        .setTextColor(R.id.tv_operate_order,colorOf(R.color.white))
                        .setVisible(R.id.tv_operate_order,true)
                        .setBackgroundResource(R.id.tv_operate_order,R.drawable.shape_yellow_round)
                }
            }
            else -> holder.setGone(R.id.tv_operate_order, true)
        }
    }

    /**
     * Resolves a color resource against the adapter's context.
     */
    private fun colorOf(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * Removes the head whose order_no matches and every row after it up to the next head, then
     * notifies that single range. Example: removing order A from [head A, product, product,
     * footer, head B] gives start index 0 and count 4, leaving [head B]. If no head matches,
     * nothing is removed and no notification is sent.
     */
    fun removeItem(orderNo: String) {
        var startRemoveIndex = -1
        var removeCount = 0
        var startRemove = false
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!startRemove) {
                if (item is CartHead) {
                    if (item.order_no == orderNo) {
                        //扫描到头布局，开始移除
                        startRemove = true
                        // The index is read before the head is removed, so it is the head's
                        // position in data and the start of the removed range.
                        startRemoveIndex = data.indexOf(item)
                        ++removeCount
                        //移除
                        iterator.remove()
                    }
                }
                // Skipping the rest of the loop here keeps the head just removed from reaching the
                // next-head check below, which would stop the removal at once.
                continue
            }
            if (item is CartHead) {
                //下一个头布局，停止移除
                break
            }
            //移除
            ++removeCount
            iterator.remove()
        }
        if (startRemoveIndex != -1) {
            //有移除
            notifyItemRangeRemoved(startRemoveIndex, removeCount)
        }
    }

    /**
     * Looks up a string resource through the adapter context's resources.
     */
    private fun resolveString(@StringRes res: Int): String {
        return context.resources.getString(res)
    }

    /**
     * View type codes. Each item must report one of these, so that init picks the right layout and
     * convert the right cast.
     */
    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_PRODUCT = 2
        const val TYPE_FOOTER = 3
    }
}
