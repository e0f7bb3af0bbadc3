/*
 * Binds each OrderItem to a tra_order_item row. It fills the header, route, date, price and status
 * text, and draws the total and paid amounts as styled spans. It then picks which amount lines and
 * buttons show from owner_type, order_status and process_status. Each bind first resets the
 * toggled views to defaults, then the status branch adjusts them, and last the hotel check hides
 * tvTy and tvJj. The three buttons get per-item listeners that report the item and a code of 1, 2
 * or 3 to buttonClickListener.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media.DecimalUtils
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.OrderItem
import com.zenbevio.travels.view.RoundImageView

/**
 * mContext is force-unwrapped for the Glide loads, so it must be non-null by bind time; text and
 * colours use the base adapter's context instead.
 */
class OrderAdapter(
    private var mContext: Context? = null,
    data: MutableList<OrderItem>? = null
) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.tra_order_item, data) {

    /**
     * The button listeners read this at click time, so it can be set after rows are bound. While
     * it is null, taps do nothing.
     */
    var buttonClickListener : OnButtonClickListener? = null

    override fun convert(holder: BaseViewHolder, item: OrderItem) {
        val rivHead = holder.getView<RoundImageView>(R.id.rivHead)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvState = holder.getView<TextView>(R.id.tvState)
        val rivImg = holder.getView<RoundImageView>(R.id.rivImg)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvAddress = holder.getView<TextView>(R.id.tvAddress)
        val tvToDate = holder.getView<TextView>(R.id.tvToDate)
        val tvOther = holder.getView<TextView>(R.id.tvOther)
        val tvPrice = holder.getView<TextView>(R.id.tvPrice)
        val tvCount = holder.getView<TextView>(R.id.tvCount)
        val tvOrderAmount = holder.getView<TextView>(R.id.tv_order_amount)
        // 实付
        val tvPriceReal = holder.getView<TextView>(R.id.tv_price_real)
        // 实退
        val tvPriceReturn = holder.getView<TextView>(R.id.tv_price_return)
        val tvTy = holder.getView<TextView>(R.id.tvTY)
        val tvJj = holder.getView<TextView>(R.id.tvJJ)
        val tvDelorder = holder.getView<TextView>(R.id.tvDelorder)
        val llOrderState = holder.getView<LinearLayout>(R.id.llOrderState)
        // 线路标识，达人或酒店导游
        val tag = holder.getView<ImageView>(R.id.iv_flag_route)
        // 导游费用
        val tvGuidePrice = holder.getView<TextView>(R.id.tv_guide_price)
        // 价格描述
        val tvPriceDesc = holder.getView<TextView>(R.id.tv_price_desc)
        // Hotel routes (owner_type 2) show the guide fee and the route-price label and hide the
        // extra-purchase line. Any other value shows the sales-price label and the extra-purchase
        // line.
        if (item.owner_type == 2) {
            tag.setImageResource(R.mipmap.ic_flag_hotel_route)
            // 另购项目
            tvOther.visibility = View.GONE
            // 导游费用
            tvGuidePrice.visibility = View.VISIBLE
            tvGuidePrice.text = "导游费用：¥" + TextFormat.formatMoneyString(item.travel_agency_guide_fee)
            tvPriceDesc.text = "线路价"
        } else {
            tag.setImageResource(R.mipmap.ic_flag_daren_route)
            // 另购项目
            tvOther.visibility = View.VISIBLE
            // 导游费用
            tvGuidePrice.visibility = View.GONE
            tvPriceDesc.text = "销售价"
            // If TextUtils.isEmpty reports packages_purchased as empty or null, the row shows the
            // no-extras text instead.
            tvOther.text = if (!TextUtils.isEmpty(item.packages_purchased)) {
                "另购项目：" + item.packages_purchased
            } else {
                "另购项目：无"
            }
        }
        tvName.text = item.name
        item.avatar.let { url ->
            Glide.with(mContext!!).load(url).centerCrop().override(100, 100).into(rivHead)
        }

        item.img.let { url ->
            Glide.with(mContext!!).load(url).override(200, 200).into(rivImg.setType(RoundImageView.TYPE_ROUND_RECT))
        }

        // The tra_days string serves as a format pattern, with item.days as its single argument.
        holder.setText(R.id.tv_tra_days, String.format(context.getString(R.string.tra_days), item.days))

        tvTitle.text = context.getString(R.string.space_format_4, item.route_title)

        tvToDate.text = item.travel_date

        // 总计
        SpanUtils.with(tvOrderAmount)
            .append("总计：")
            .setFontSize(14, true)
            .append("¥")
            .setBold()
            .append(DecimalUtils.formatNumber(item.total_price))
            .setBold()
            .setFontSize(16, true)
            .append("(含另购)")
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_text_gray))
            .create()

        // 实付
        SpanUtils.with(tvPriceReal)
            .append("实付：")
            .setFontSize(14, true)
            .append("¥")
            .setBold()
            .setForegroundColor(ContextCompat.getColor(context, R.color.red))
            .append(DecimalUtils.formatNumber(item.actual_price))
            .setBold()
            .setFontSize(16, true)
            .setForegroundColor(ContextCompat.getColor(context, R.color.red))
            .create()

        tvCount.text = "X" + item.people_of_number
        tvPrice.text = DecimalUtils.formatTwoDecimals(item.seller_price.toDouble())

        tvAddress.text = item.destination

        tvState.text = item.status_text
        // 接单处理
        tvTy.visibility = View.GONE
        // These defaults are applied on every bind because holders are recycled. Without them, a
        // row could keep buttons or amount lines that were shown for an order bound earlier.
        tvJj.visibility = View.GONE
        llOrderState.visibility = View.GONE

        //删除订单
        tvDelorder.visibility = View.GONE

        // 总计
        tvOrderAmount.visibility = View.VISIBLE
        // 实退
        tvPriceReturn.visibility = View.GONE
        // 实付
        tvPriceReal.visibility = View.VISIBLE
        //靠右
        tvPriceReal.gravity = Gravity.END

        // 设置显示按钮
        when (item.order_status) {
            // Status 0 hides the paid line. Statuses not matched below keep the defaults: the
            // total plus a right-aligned paid line, with no buttons.
            0 -> {
                tvPriceReal.visibility = View.GONE
            }
            1 -> {
                // Only process_status 0 shows tvTy and tvJj together with the button bar; any
                // other value keeps the bar hidden.
                when (item.process_status) {
                    0 -> {
                        tvTy.visibility = View.VISIBLE
                        tvJj.visibility = View.VISIBLE
                        llOrderState.visibility = View.VISIBLE
                    }
                    else -> {
                        llOrderState.visibility = View.GONE
                    }
                }
            }
            // Status 2 shows the bar with only the delete button.
            2 -> {
                llOrderState.visibility = View.VISIBLE
                tvDelorder.visibility = View.VISIBLE
            }

            //已退
            3 -> {
                // 实退
                SpanUtils.with(tvPriceReturn)
                    .append("实退：")
                    .setFontSize(14, true)
                    .append("¥")
                    .setBold()
                    .setForegroundColor(ContextCompat.getColor(context, R.color.red))
                    .append(DecimalUtils.formatNumber(item.refund_total))
                    .setBold()
                    .setFontSize(16, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.red))
                    .create()
                // For status 3, the paid line switches to start gravity, the refund line appears,
                // the total is hidden, and the bar shows the delete button.
                tvPriceReal.gravity = Gravity.START
                tvPriceReturn.visibility = View.VISIBLE
                tvOrderAmount.visibility = View.GONE
                llOrderState.visibility = View.VISIBLE
                tvDelorder.visibility = View.VISIBLE
            }

        }

        // 酒店线路不显示 tvTY、tvJJ 按钮
        if (item.owner_type == 2) {
            // This runs after the status switch, so it wins. For owner_type 2 with order_status 1
            // and process_status 0, the bar is visible but tvTy, tvJj and tvDelorder all end up
            // hidden.
            tvTy.visibility = View.GONE
            tvJj.visibility = View.GONE
        }

        // New listeners are attached on every bind so each one captures the row's current item.
        // Codes 1, 2 and 3 match the buttonType values noted on the interface.
        tvTy.setOnClickListener(OrderFirstButtonListener(tvTy,this,item))

        tvJj.setOnClickListener(OrderSecondButtonListener(tvJj,this,item))

        tvDelorder.setOnClickListener(OrderThirdButtonListener(tvDelorder,this,item))

    }


    /**
     * This is the same as assigning buttonClickListener directly; a later call replaces the
     * earlier listener.
     */
    fun setOnButtonClickListener(buttonClickListener: OnButtonClickListener) {
        this.buttonClickListener = buttonClickListener
    }


    interface OnButtonClickListener {
        // buttonType：1 tvTY，2 tvJJ，3 tvDelorder
        fun onButtonClick(item: OrderItem,
                          buttonType: Int)
    }


}
