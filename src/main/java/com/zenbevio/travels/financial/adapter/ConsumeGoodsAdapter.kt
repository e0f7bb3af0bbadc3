/*
 * Binds daily special-offer goods: name, struck-through original price, a price span with a small
 * currency sign, an optional multiplier badge and an image with rounded top corners. One
 * TopRoundedTransformation is created when the first holder is made and reused for every image
 * load in convert. Taps on buy, share and the image are reported as child clicks.
 */
package com.zenbevio.travels.financial.adapter

import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeGoodsBean

/***
 * 天天特价
 */
class ConsumeGoodsAdapter(data: MutableList<ConsumeGoodsBean>? = null) :
    BaseQuickAdapter<ConsumeGoodsBean, BaseViewHolder>(R.layout.tra_item_consume_goods, data) {
    init {
        addChildClickViewIds(R.id.tv_buy, R.id.tv_share, R.id.iv_goods_img)
    }

    override fun convert(holder: BaseViewHolder, item: ConsumeGoodsBean) {

        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_origin_price, "¥" + item.origin_price)
            .setVisible(R.id.tv_origin_price, item.origin_price > 0)
        val textView = holder.getView<TextView>(R.id.tv_origin_price)
        val textPaint = textView.paint
        // Assigning flags replaces all of the paint's flags with strike-through alone instead of
        // adding it to the existing flags.
        textPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG


        // The currency sign is drawn at 12sp and the amount at 16sp, for example "¥ " followed by
        // 29.9.
        SpanUtils.with(holder.getView(R.id.tv_price)).append("¥ ").setFontSize(12, true)
            .append(item.price.toString()).setFontSize(16, true).create()
        // The badge appears only for a multiplier above 1. For example, expense_point 3 shows "3"
        // at 16sp, then the points text at 12sp, while 0 or 1 hides the badge.
        if (item.expense_point > 1) {
            holder.setVisible(R.id.tv_flag, true)
            SpanUtils.with(holder.getView(R.id.tv_flag))
                .append(item.expense_point.toString()).setFontSize(16, true)
                .append("倍消费积分").setFontSize(12, true).create()
        } else {
            holder.setVisible(R.id.tv_flag, false)
        }

        // decoration is already set here because onCreateViewHolder runs before any convert.
        // skipMemoryCache makes Glide bypass its memory cache for these images.
        GlideHelper.withView(holder.itemView)
            .load(ImageResizeUrlModel(item.img))
            .skipMemoryCache(true)
            .transform(decoration)
            .into(holder.getView<ImageView>(R.id.iv_goods_img))

    }

    /**
     * Created once and shared by every row so that the transformation is not rebuilt on each bind.
     */
    private var decoration: TopRoundedTransformation? = null

    /**
     * Builds the transformation on the first holder creation, because it needs the adapter's
     * context, then leaves inflation to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (decoration == null) {
            decoration =
                TopRoundedTransformation(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

}
