/*
 * Fills each row of a load-more goods list with the name, view count, stock, a price with a small
 * "¥ " prefix, an optional share-profit label, an optional identity image or gift-point label, and
 * a cover image with rounded top corners loaded through Glide. The rounding transformation is
 * built once, on the first onCreateViewHolder, and every later convert call reuses it. When
 * showTags is false, both the identity image and the gift-point label are hidden after the choice
 * between them has been made.
 */
package com.zenbevio.mall.activity.selected.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.formatTwoDecimals
import app.util.formatTwoDecimalsString
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.mall.R

class SelectedHomeAdapter(data: MutableList<CommonGoodsInfoBean>? = null) :
    BaseQuickAdapter<CommonGoodsInfoBean, BaseViewHolder>(
        R.layout.mall_item_selected_home,
        data
    ),
    LoadMoreModule {

    /**
     * Set in onCreateViewHolder, which runs before any holder is bound, so convert uses it without
     * a check.
     */
    private lateinit var transform: TopRoundedTransformation
    /**
     * Read on each convert, so a change only affects rows bound after it.
     */
    var showTags = false

    override fun convert(
        holder: BaseViewHolder,
        item: CommonGoodsInfoBean
    ) {
        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_review_sum, context.getString(R.string.mall_review_sum, item.views_count))
            .setText(R.id.tv_stock, context.getString(R.string.stock_sum, item.stock))
        SpanUtils.with(holder.getView<TextView>(R.id.tv_goods_price))
            .append("¥ ").setFontSize(11, true)
            .append(item.price.formatTwoDecimalsString())
            .create()
        // share_profit must be non-null. Above zero shows the label; zero or below hides it.
        val shareProfit = item.share_profit!!
        if (shareProfit > 0) {
            holder.setVisible(R.id.tv_share_make, true)
                .setText(
                    R.id.tv_share_make,
                    context.getString(
                        R.string.mall_share_profit,
                        item.share_profit.formatTwoDecimals()
                    )
                )
        } else {
            // Each branch sets visibility explicitly because rows are recycled and would otherwise
            // keep the previous item's state.
            holder.setGone(R.id.tv_share_make, true)
        }
        // A non-empty identity image takes precedence and hides the gift-point label whatever its
        // value. Otherwise gift_point, which must be non-null, shows its label only when it is
        // above zero.
        if (!TextUtils.isEmpty(item.identity_type_img)) {
            holder.setGone(R.id.tv_gift_point, true)
            holder.setVisible(R.id.iv_identity, true)
            Glide.with(context)
                .load(item.identity_type_img)
                .into(holder.getView<ImageView>(R.id.iv_identity))
        } else {
            holder.setGone(R.id.iv_identity, true)
            if (item.gift_point!! > 0) {
                holder.setVisible(R.id.tv_gift_point, true)
                    .setText(
                        R.id.tv_gift_point, context.getString(
                            R.string.mall_gift_point,
                            item.gift_point
                        )
                    )
            } else {
                holder.setGone(R.id.tv_gift_point, true)
            }
        }
        // Runs after both branches so that it overrides whatever they made visible.
        if (!showTags) {
            holder.setGone(R.id.tv_gift_point, true)
            holder.setGone(R.id.iv_identity, true)
        }
        // The placeholder and the error image use the same gray top-rounded shape, so a slow or
        // failed load looks the same.
        Glide.with(context).asBitmap()
            .transform(transform)
            .placeholder(R.drawable.shape_gray_16_top_rounded_bg)
            .error(R.drawable.shape_gray_16_top_rounded_bg)
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // Makes sure only one transformation is created and shared by all rows.
        if (!this::transform.isInitialized) {
            transform =
                TopRoundedTransformation(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
