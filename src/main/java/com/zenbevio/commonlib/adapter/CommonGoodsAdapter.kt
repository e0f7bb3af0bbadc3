/*
 * Binds goods items to the item_common_goods layout for a list that supports load-more. Each row
 * shows the name, review count and stock, a cover image and a price whose currency sign is sized
 * separately. Type 12 items also get a cycle-points tag, and a positive original price is shown
 * struck through. The goods icon uses a top-rounded transformation that is built once, when the
 * first view holder is created, and is shared by every later bind.
 */
package com.zenbevio.commonlib.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.TextFormat
import app.util.formatNumber
import app.util.formatTwoDecimals
import app.util.formatTwoDecimalsString
import app.util.getFormattedString
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.commonlib.utils.SpanUtils

class CommonGoodsAdapter(list: ArrayList<CommonGoodsInfoBean>? = ArrayList()) :
        BaseQuickAdapter<CommonGoodsInfoBean, BaseViewHolder>(
                R.layout.item_common_goods, list), LoadMoreModule {

    /**
     * Created in onCreateViewHolder before any convert call; convert reads it unguarded.
     */
    lateinit var transform: TopRoundedTransformation

    override fun convert(holder: BaseViewHolder, item: CommonGoodsInfoBean) {
        // Only type 12 shows the tag, filled with consume_loop_gift_point through
        // mall_cycle_points; every other type hides it with setGone, so a recycled row never keeps
        // a previous item's tag.
        if (item.type == 12) {
            holder.setVisible(R.id.tv_goods_tag, true)
                .setText(R.id.tv_goods_tag, getFormattedString(R.string.mall_cycle_points,
                        formatNumber(item.consume_loop_gift_point)))
        } else {
            holder.setGone(R.id.tv_goods_tag, true)
        }
            holder.setText(R.id.tv_goods_name, item.name)
                    .setText(R.id.tv_review_sum,
                            context.getString(R.string.mall_review_sum, item.views_count))
                    .setText(R.id.tv_stock, context.getString(R.string.stock_sum, item.stock))
        if (!TextUtils.isEmpty(item.type_cover_img)) {
            Glide.with(context)
                    .load(item.type_cover_img)
                    .into(holder.getView<ImageView>(R.id.iv_cover))
        } else {
            // Loading 0 still issues a request into the same view, so a recycled holder does not
            // keep the previous item's cover when this item has none.
            Glide.with(context)
                    .load(0)
                    .into(holder.getView<ImageView>(R.id.iv_cover))
        }
        // The currency sign gets font size 11, and the two-decimal price string is appended after
        // it.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_goods_price))
                .append("\u00A5 ")
                .setFontSize(11, true)
                .append(formatTwoDecimalsString(item.price))
                .create()

        // Zero or negative origin_price clears the text, so a recycled row shows no stale original
        // price.
        if (item.origin_price > 0) {
            holder.setText(R.id.tv_original_price,
                    "\u00A5${formatTwoDecimals(item.origin_price)}")
            holder.getView<TextView>(R.id.tv_original_price).apply {
                TextFormat.strikeThrough(this)
            }
        } else {
            holder.setText(R.id.tv_original_price, "")

        }
        Glide.with(context)
                .asBitmap()
                .transform(transform)
                .placeholder(R.drawable.shape_gray_16_top_rounded_bg)
                .error(R.drawable.shape_gray_16_top_rounded_bg)
                .load(ImageResizeUrlModel(item.img))
                .into(holder.getView<ImageView>(R.id.iv_goods_icon))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The check limits creation to once per adapter; if context is null, run is skipped and
        // transform stays uninitialized.
        if (!this::transform.isInitialized) {
            context?.run {
                transform = TopRoundedTransformation(this,
                        R.dimen.common_rounded_dimen)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
