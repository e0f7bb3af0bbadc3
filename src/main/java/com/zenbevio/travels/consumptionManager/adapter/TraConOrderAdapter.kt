/*
 * Binds each consumption order into an order card in a list. owner_type chooses the header: the
 * hotel branch shows the agency, its avatar and the guide fee, and the other branch shows a
 * person, their avatar and any extra purchases. After that, shared fields and the styled total,
 * paid and refunded lines are filled in. Every action control is then hidden, and controls are
 * shown again first by order_status and then by travel_status, which is applied last and can
 * override it. Taps on the registered child views reach the caller through BaseQuickAdapter's
 * child-click listener.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.TextFormat
import app.image.customsize.ImageResizeUrlModel
import app.callback3.IntStringCallback
import app.media.DecimalUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.ConOrderItemBean
import com.zenbevio.travels.view.RoundImageView

/**
 * mContext must be non-null whenever rows are bound, because convert dereferences it with !! for
 * every Glide load. The null default only works for an adapter that never binds a row.
 */
class TraConOrderAdapter(mContext: Context? = null, data: MutableList<ConOrderItemBean>? = null) :
    BaseQuickAdapter<ConOrderItemBean, BaseViewHolder>(
        R.layout.tra_con_order_item,
        data
    ) {

    private var onClickListener: IntStringCallback? = null
    private var mContext: Context? = mContext;

    init {
        // Registering these ids makes BaseQuickAdapter pass taps on these controls to the caller's
        // child-click listener along with the row position. The caller tells the controls apart by
        // view id.
        addChildClickViewIds(
            R.id.tvPay,
            R.id.ivDelOrder,
            R.id.tvCancelOrder,
            R.id.llJumpGJ,
            R.id.ivCallKFBtn
        )
    }

    /**
     * Runs on every bind, including when a recycled holder is reused, so each view whose state
     * depends on the item is set again here. The order is: header branch, shared text, visibility
     * reset, then the two status switches.
     */
    override fun convert(holder: BaseViewHolder, item: ConOrderItemBean) {
        // Views from base layout
        val rivHead = holder.getView<RoundImageView>(R.id.rivHead)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvState = holder.getView<TextView>(R.id.tvState)
        val rivImg = holder.getView<RoundImageView>(R.id.rivImg)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvAddress = holder.getView<TextView>(R.id.tvAddress)
        val tvToDate = holder.getView<TextView>(R.id.tvToDate)
        val tvToNum = holder.getView<TextView>(R.id.tvToNum)
        val tvOther = holder.getView<TextView>(R.id.tvOther)
        val tvPrice = holder.getView<TextView>(R.id.tvPrice)
        val tvCount = holder.getView<TextView>(R.id.tvCount)
        val ivCallKFBtn = holder.getView<ImageView>(R.id.ivCallKFBtn)
        val ivDelOrder = holder.getView<ImageView>(R.id.ivDelOrder)
        val rlState = holder.getView<LinearLayout>(R.id.rlState)
        val tvPay = holder.getView<TextView>(R.id.tvPay)
        val tvCancelOrder = holder.getView<TextView>(R.id.tvCancelOrder)
        val llOrderAmount: LinearLayout = holder.getView(R.id.ll_order_amount)
        val tvOrderAmount: TextView = holder.getView(R.id.tv_order_amount)

        // Extra views
        val tvPriceReal = holder.getView<TextView>(R.id.tv_price_real)
        val tvPriceReturn = holder.getView<TextView>(R.id.tv_price_return)
        val tvGuidePrice = holder.getView<TextView>(R.id.tv_guide_price)
        val tvPriceDesc = holder.getView<TextView>(R.id.tv_price_desc)
        val traRouteFlag = holder.getView<ImageView>(R.id.tra_route_flag)
        val traRouteFlagU = holder.getView<ImageView>(R.id.tra_route_flag_u)

        // Only owner_type 2 takes this branch. Any other value, including unknown codes, gets the
        // second header.
        if (item.owner_type == 2) { //酒店线路
            traRouteFlag.setImageResource(R.mipmap.ic_flag_hotel_route)
            tvName.text = item.travel_agency_name
            Glide.with(mContext!!)
                .load(ImageResizeUrlModel(item.travel_agency_pic)).override(100, 100).circleCrop().into(rivHead)
            tvToNum.visibility = View.GONE
            tvOther.visibility = View.GONE
            tvGuidePrice.visibility = View.VISIBLE
            // The guide fee row is made visible only in this branch and hidden in the other, so a
            // reused row never keeps a stale fee.
            tvGuidePrice.text="导游费用：¥"+TextFormat.formatMoneyString(item.travel_agency_guide_fee)
            tvPriceDesc.text="线路价"
            traRouteFlagU.setImageResource(R.mipmap.ic_flag_hotel)
        } else { //达人线路
            traRouteFlagU.setImageResource(R.mipmap.ic_flag_daren)
            traRouteFlag.setImageResource(R.mipmap.ic_flag_daren_route)
            tvName.text = item.name
            Glide.with(mContext!!)
                .load(ImageResizeUrlModel(item.avatar)).override(100, 100).circleCrop().into(rivHead)
            tvOther.visibility = View.VISIBLE
            tvGuidePrice.visibility = View.GONE
            tvPriceDesc.text="销售价"
            // A null or empty packages_purchased shows 无 after the label, instead of a blank or
            // the text null.
            tvOther.text =
                "另购项目：${if (item.packages_purchased.isNullOrEmpty()) "无" else item.packages_purchased}"
        }
        // The route image loads at 200x200 into whatever rivImg.setType returns after switching to
        // rounded-rectangle mode. The avatars above load at 100x100 with a circle crop.
        Glide.with(mContext!!)
            .load(ImageResizeUrlModel(item.img)).override(200, 200).into(rivImg.setType(RoundImageView.TYPE_ROUND_RECT))
        tvTitle.text = context.getString(R.string.space_format_4, item.route_title)
        tvToDate.text = item.travel_date

        //总计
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

        //实付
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
        // Shows the traveller count with an X prefix, so 3 people renders as X3.
        tvCount.text = "X${item.people_of_number}"
        holder.setText(R.id.tv_tra_days, String.format(context.getString(R.string.tra_days),item.days))
        // seller_price is converted to Double and shown with two decimals and no currency sign.
        // The span lines above use DecimalUtils.formatNumber instead.
        tvPrice.text = "${DecimalUtils.formatTwoDecimals(item.seller_price.toDouble())}"
        tvAddress.text = item.destination
        // status_text is shown as delivered. The order_status switch below changes only
        // visibility, never this label.
        tvState.text = item.status_text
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
        // Base logic
        ivDelOrder.visibility = View.GONE
        // Every action control and the paid line start hidden on each bind because holders are
        // recycled. Without this reset, a button shown for one order's status would stay on a row
        // reused for another order.
        ivCallKFBtn.visibility = View.GONE
        rlState.visibility = View.GONE
        tvPay.visibility = View.GONE
        tvCancelOrder.visibility = View.GONE
        tvPriceReal.visibility = View.GONE
        // The view's own id doubles as the tag key. On the first bind the tag is empty, so the
        // layout gravity is read and stored. Later binds restore that stored value, which keeps a
        // view left at START by status 3 from staying at START on reuse.
        val defaultRealGravity = (tvPriceReal.getTag(R.id.tv_price_real) as? Int)
            ?: tvPriceReal.gravity.also { tvPriceReal.setTag(R.id.tv_price_real, it) }
        tvPriceReal.gravity = defaultRealGravity
        tvPriceReturn.visibility = View.GONE
        // The amount row and total are forced visible again because statuses 3 and 5 hide them.
        llOrderAmount.visibility = View.VISIBLE
        tvOrderAmount.visibility = View.VISIBLE

        // An order_status outside 0..5 matches no branch, so all controls stay hidden and only the
        // total line remains.
        when (item.order_status) {
            // Status 0 shows only the pay button in the state bar. The paid line stays hidden.
            0 -> {
                tvPriceReal.visibility = View.GONE
                rlState.visibility = View.VISIBLE
                tvPay.visibility = View.VISIBLE
            }
            1 -> {
                tvPriceReal.visibility = View.VISIBLE
                tvCancelOrder.visibility = View.VISIBLE
                rlState.visibility = View.VISIBLE
            }
            2 -> {
                tvPriceReal.visibility = View.VISIBLE
                ivDelOrder.visibility = View.VISIBLE
                rlState.visibility = View.VISIBLE
            }
            // Status 3 shows both the paid and the refunded lines and drops the total. The paid
            // line is aligned to START, which the cached gravity undoes on the next bind.
            3 -> {
                tvPriceReturn.visibility = View.VISIBLE
                tvPriceReal.visibility = View.VISIBLE
                ivDelOrder.visibility = View.VISIBLE
                rlState.visibility = View.VISIBLE
                tvOrderAmount.visibility = View.GONE
                tvPriceReal.gravity = Gravity.START
            }
            4 -> {
                tvPriceReturn.visibility = View.GONE
                tvPriceReal.visibility = View.VISIBLE
                rlState.visibility = View.VISIBLE
                ivCallKFBtn.visibility = View.VISIBLE
            }
            // Status 5 hides the whole amount row. tvPriceReal also stays hidden from the reset.
            5 -> {
                ivDelOrder.visibility = View.VISIBLE
                rlState.visibility = View.VISIBLE
                llOrderAmount.visibility = View.GONE
            }
        }
        // This switch runs after order_status, so it wins. For example, order_status 1 with
        // travel_status 1 shows the state bar and the paid line but no cancel button. Order_status
        // 0 with travel_status 2 shows the delete icon as well as pay. Other travel_status values
        // change nothing.
        when (item.travel_status) {
            1 -> {
                tvCancelOrder.visibility = View.GONE
                ivDelOrder.visibility = View.GONE
            }
            2 -> ivDelOrder.visibility = View.VISIBLE
        }
    }

}
