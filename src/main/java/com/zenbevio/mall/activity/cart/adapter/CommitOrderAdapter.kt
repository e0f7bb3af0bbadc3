/*
 * Binds the order-confirmation list, which holds a consignee row, shop header rows, goods rows and
 * operations-center rows, each inflated from the layout registered for its type code. convert
 * picks one bind method from the holder's view type. Goods rows also read the next entry in data
 * to choose their background, and the last row gets an extra bottom margin. The image transforms
 * and the margin are created lazily in onCreateViewHolder, which runs before any binding of the
 * holder it creates. TYPE_HEAD_HINT rows are inflated but get no binding.
 */
package com.zenbevio.mall.activity.cart.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.transform.DimenBitmapTransform
import app.util.TextFormat
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.OperationsCenterBean
import com.zenbevio.mall.bean.OrderItem
import com.bumptech.glide.Glide

class CommitOrderAdapter(data: MutableList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Zero means the margin and transforms are not loaded yet; onCreateViewHolder checks this
     * before loading them.
     */
    private var bottomMarginPx = 0
    /**
     * lateinit, so reading it before the first onCreateViewHolder call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shopTransform: DimenBitmapTransform
    private lateinit var transform: DimenBitmapTransform

    /**
     * When true, goods rows hide the deduction views and show a fixed delivery label built from
     * express_ways.
     */
    var simpleMode = false

    companion object {
        const val TYPE_ADDRESS = 1
        const val TYPE_SHOP_HEAD = 2
        const val TYPE_GOODS = 3
        const val TYPE_OPERATIONS_CENTER = 4
        const val TYPE_HEAD_HINT = 5

    }

    init {
        addItemType(TYPE_HEAD_HINT, R.layout.mall_item_commit_order_head_hint)
        addItemType(TYPE_ADDRESS, R.layout.mall_item_commit_order_address)
        addItemType(TYPE_SHOP_HEAD, R.layout.mall_item_user_mall_order_head)
        addItemType(TYPE_GOODS, R.layout.mall_item_commit_order_goods)
        addItemType(TYPE_OPERATIONS_CENTER, R.layout.mall_item_commit_order_operations_center)

        // Taps on these child views go to the adapter's child click listener instead of the row
        // click.
        addChildClickViewIds(R.id.tv_deduction_count, R.id.tv_operations_center_name,
                R.id.tv_select_one, R.id.tv_select_two ,R.id.tv_point)
    }

    /**
     * Any entity that is not an AddressBean hides name and phone and shows the empty-consignee
     * hint. Area and address are joined with no separator.
     */
    private fun convertAddress(holder: BaseViewHolder, entity: MultiItemEntity) {
        if (entity is AddressBean) {
            holder.setVisible(R.id.tv_user_name, true)
                .setVisible(R.id.tv_user_phone, true)
                .setText(R.id.tv_user_name, entity.name)
                .setText(R.id.tv_user_phone, entity.phone)
                .setText(R.id.tv_user_address, "${entity.area}${entity.address}")
        } else {
            holder.setGone(R.id.tv_user_name, true)
                .setGone(R.id.tv_user_phone, true)
                .setText(R.id.tv_user_address, context.resources.getString(R.string.mall_consignee_empty_hint))
        }
    }

    private fun convertGoods(holder: BaseViewHolder, item: OrderItem) {
        //原价
        if (item.origin_price > 0) {
            TextFormat.strikeThrough(holder.getView(R.id.tv_goods_origin_price))
            holder.setText(R.id.tv_goods_origin_price, TextFormat.formatCurrency(item.origin_price))
        } else {
            holder.setText(R.id.tv_goods_origin_price, "")
        }
        //商品图标
        Glide.with(context).asDrawable()
            .transform(transform)
            .load(item.img)
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_goods_count, "x${item.quantity}")//数量
            .setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(item.price, 0.882f))//现价
            .setText(R.id.tv_deduction_count, "¥ -${item.yscalllopCount}")//抵扣

        // Items of type 6 hide the deduction label and amount. Other types show them again, which
        // undoes hiding left on a recycled holder.
        if(item.type == 6){
            holder.setGone(R.id.tv_deduction_str, true).setGone(R.id.tv_deduction_count, true)
        }else{
            holder.setVisible(R.id.tv_deduction_str, true).setVisible(R.id.tv_deduction_count, true)
        }



        //小计
        item.totalPrice?.let {
            holder.setVisible(R.id.tv_goods_total_money_str, true)
                .setVisible(R.id.tv_goods_total_money, true)
                .setText(R.id.tv_goods_total_money, TextFormat.formatCurrencySpan(it, 0.733f))//小计
        } ?: holder.setGone(R.id.tv_goods_total_money_str, true).setGone(R.id.tv_goods_total_money, true)

        //配送方式
        holder.setGone(R.id.tv_delivery_method_box, true)

        // Type 6 shows the point view and hides self-pickup. The express-ways block below can
        // still change ll_self_mention.
        if(item.type == 6){
            holder.setGone(R.id.ll_self_mention, true).setVisible(R.id.tv_point, true)
        }else{
            holder.setGone(R.id.tv_point,true)
        }

        //自提地址
        if (TextUtils.isEmpty(item.select_express_ways) || item.express_ways.isEmpty()) {
            holder.setGone(R.id.tv_way_box_1, true).setGone(R.id.tv_way_box_2, true).setGone(R.id.ll_self_mention, true)
        } else {
            // Otherwise both boxes are shown and self-pickup stays visible unless the type is 6.
            holder.setText(R.id.tv_way_text, getFormattedString(R.string.mall_delivery_method_free, item.express_fee))
                .setText(R.id.tv_self_mention_address, item.self_pick_area + item.self_pick_address)
                .setGone(R.id.tv_way_box_1, false).setGone(R.id.tv_way_box_2, false)
                .setGone(R.id.ll_self_mention, item.type == 6)
            // When only one way is offered, only its box stays: selection "1" hides box 2 and
            // self-pickup, and any other value hides box 1.
            if (item.express_ways.size == 1) {

                if( item.select_express_ways=="1"){
                    holder.setGone(R.id.tv_way_box_2, true).setGone(R.id.ll_self_mention, true)
                }else{
                    holder.setGone(R.id.tv_way_box_1, true)
                }
            }
            // Selection "2" gives option two the icon_select image. Any other value, for example
            // "1", gives it to option one, and the other option gets icon_select_1.
            if (item.select_express_ways == "2") {
                holder.setImageResource(R.id.tv_select_one,R.drawable.icon_select_1)
                    .setImageResource(R.id.tv_select_two,R.drawable.icon_select)
            } else{
                holder.setImageResource(R.id.tv_select_one,R.drawable.icon_select)
                    .setImageResource(R.id.tv_select_two,R.drawable.icon_select_1)
            }
        }


        //规格
        if (item.specs.isNullOrEmpty()) {
            // With null or empty specs, both spec texts are cleared. Otherwise the first entry
            // fills the formatted spec and the second, if present, fills the color text.
            holder.setText(R.id.tv_specification, "")
            holder.setText(R.id.tv_goods_color, "")
        } else {
            holder.setText(R.id.tv_specification, getFormattedString(R.string.mall_specification, item.specs!![0]))
            if (item.specs!!.size > 1) {
                holder.setText(R.id.tv_goods_color, item.specs!![1])
            } else {
                holder.setText(R.id.tv_goods_color, "")
            }
        }

        //UI
        if (holder.adapterPosition == itemCount - 1 || data[holder.adapterPosition + 1].itemType == TYPE_SHOP_HEAD) {
            // The rounded bottom is used when this row is the last one or the next row is a shop
            // header. The last-row check is made first, so data[position + 1] is never read past
            // the end. For rows [head, goods, goods, head, goods], indexes 2 and 4 are rounded and
            // index 1 is not.
            holder.itemView.setBackgroundResource(R.drawable.shape_white_bottom_stroke_rounded_bg)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_white_stroke_center_bg)
        }
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is reset to 0 on every other row because holders are recycled.
        layoutParams.bottomMargin = if (holder.adapterPosition == itemCount - 1) bottomMarginPx else 0

        if (simpleMode) {
            holder.setGone(R.id.tv_deduction_str, true)
            holder.setGone(R.id.tv_deduction_count, true)
            // 精简模式的逻辑,只有快递,只有自提,快递和自提
            if (item.express_ways.isNotEmpty()) {
                val tvDeliveryMethod = holder.getView<TextView>(R.id.tv_delivery_method)
                // With more than one way the combined label is used. With a single way, "1" gives
                // the express label and any other value gives self-pickup.
                tvDeliveryMethod.text = if (item.express_ways.size > 1) {
                    "快递免邮/自提"
                } else if (item.express_ways[0] == "1") {
                    "快递免邮"
                } else {
                    "自提"
                }
                tvDeliveryMethod.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvDeliveryMethod.paint.setFakeBoldText(true)
            }

        }

    }


    /**
     * Zeros the header's top margin, loads the logo with the 8-dimension rounded transform and
     * strips compound drawables from the shop name.
     */
    private fun convertShopHead(holder: BaseViewHolder, head: CartHead) {
        val layoutParams = holder.getView<RelativeLayout>(R.id.ll_head).layoutParams as RecyclerView.LayoutParams
        layoutParams.topMargin = 0
        Glide.with(context).asDrawable()
            .transform(shopTransform)
            .load(head.logo)
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))
        holder.setText(R.id.tv_shop_name, head.name)
        holder.getView<TextView>(R.id.tv_shop_name).setCompoundDrawables(null, null, null, null)
    }

    private fun convertOperationsCenter(holder: BaseViewHolder, bean: OperationsCenterBean) {
        holder.setText(R.id.tv_operations_center_name, bean.operationsCenter)
            .setText(R.id.tv_operations_center_des, bean.operationsCenterDes)

    }

    /**
     * Each cast assumes the item's class matches its type code; a mismatch throws
     * ClassCastException. Address items are passed uncast because convertAddress checks the type
     * itself.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_SHOP_HEAD -> {
                convertShopHead(holder, item as CartHead)
            }
            TYPE_GOODS -> {
                convertGoods(holder, item as OrderItem)
            }
            TYPE_ADDRESS -> {
                convertAddress(holder, item)
            }
            TYPE_OPERATIONS_CENTER -> {
                convertOperationsCenter(holder, item as OperationsCenterBean)
            }
            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // After the first call bottomMarginPx is non-zero, so the resources and transforms are
        // read once per adapter.
        if (bottomMarginPx == 0) {
            bottomMarginPx = context.resources.getDimensionPixelSize(R.dimen.px_16)
            shopTransform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen_8)
            transform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
