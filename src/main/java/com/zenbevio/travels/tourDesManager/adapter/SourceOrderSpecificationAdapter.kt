/*
 * Shows an order's specifications as a sectioned list. Header rows carry a title, and content rows
 * carry one SpecificationDetail with its name, purchase-limit status, price and count. Taps on the
 * status icon go through SpecificationClickListener, which reads buttonClickListener at tap time
 * and reports the detail with action 1. orderStatus is read only in convert, so a change to it
 * shows only after rows are bound again.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media.DecimalUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.bean.SpecificationDetail
import com.zenbevio.travels.tourDesManager.bean.SpecificationsSectionBean

class SourceOrderSpecificationAdapter(orderStatus: Int,
                                      data: MutableList<SpecificationsSectionBean>? = null
) :
    BaseSectionQuickAdapter<SpecificationsSectionBean, BaseViewHolder>(
        R.layout.tra_item_specification_head,
        R.layout.tra_item_specification, data
    ) {
    /**
     * Set directly or through setOnButtonClickListener; while it is null, icon taps are dropped.
     */
    var buttonClickListener: OnButtonClickListener? = null
    /**
     * Only the value 1 shows the status icon; null or any other value hides it with GONE.
     */
    var orderStatus: Int? = orderStatus

    override fun convertHeader(helper: BaseViewHolder, item: SpecificationsSectionBean) {
        helper.setText(R.id.tv_head, item.headStr)
    }

    override fun convert(holder: BaseViewHolder, item: SpecificationsSectionBean) {
        val contentItem = item.contentBean
        val tv_price_sum= holder.getView<TextView>(R.id.tv_price_sum)
        val tv_check_purchasing_buy= holder.getView<TextView>(R.id.tv_check_purchasing_buy)
        val iv_check_purchasing_buy= holder.getView<ImageView>(R.id.iv_check_purchasing_buy)



        // A specification_id of -1 marks an item with no specification: only the status text and
        // colour are set, and the rest of the row is left as it was.
        if (contentItem?.specification_id == -1){
            // 可能会有返回规格为空的情况 需特殊处理下
            tv_check_purchasing_buy.text = "无"
            tv_check_purchasing_buy.setTextColor(ContextCompat.getColor(context, R.color.colorA3A9AF))
            return
        }

        holder.setText(R.id.tv_name, contentItem?.specification_name)

        // 判断是否被限购了
        if (contentItem?.booking_status == "1"){
            tv_check_purchasing_buy.text = context.getString(R.string.tra_source_order_purchasing_buy)
            tv_check_purchasing_buy.setTextColor(ContextCompat.getColor(context, R.color.tra_color_23B500))
            Glide.with(context).load(R.mipmap.tra_check_select).into(iv_check_purchasing_buy)
        }else{
            tv_check_purchasing_buy.text = context.getString(R.string.tra_source_order_purchasing_buy_no)
            tv_check_purchasing_buy.setTextColor(ContextCompat.getColor(context, R.color.colorA3A9AF))
            Glide.with(context).load(R.mipmap.tra_check).into(iv_check_purchasing_buy)
        }

        if (orderStatus == 1){
            iv_check_purchasing_buy.visibility = View.VISIBLE
        }else{
            iv_check_purchasing_buy.visibility = View.GONE
        }

        // The listener is attached even when the icon is GONE and cannot be tapped.
        iv_check_purchasing_buy.setOnClickListener(
            SpecificationClickListener(
                iv_check_purchasing_buy,
                this,
                contentItem
            )
        )
        // Builds the price line as one spannable text: the currency sign at size 11 and the
        // formatted price at size 15, both in red, then the count at size 13, for example x3 for a
        // specification_num of 3.
        SpanUtils.with(tv_price_sum)
            .append("\u00A5").setFontSize(11,true)
                .setForegroundColor(ContextCompat.getColor(context, R.color.red))
            .append(DecimalUtils.instance.formatNumber(contentItem?.specification_price))
            .setForegroundColor(ContextCompat.getColor(context, R.color.red))
            .setFontSize(15,true)
            .setVerticalAlign()
            .setMarginLeft(10)
            .append("x${contentItem?.specification_num}").setFontSize(13,true)
            .create()
    }

    interface OnButtonClickListener {
        fun onButtonClick(detail: SpecificationDetail, action: Int)
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener) {
        this.buttonClickListener = onButtonClickListener
    }


}
