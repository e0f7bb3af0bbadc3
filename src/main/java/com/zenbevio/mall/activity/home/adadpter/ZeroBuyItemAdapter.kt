/*
 * Binds goods items into cards from the mall_item_home_zero_item layout, giving only the first and
 * last card an outer margin. onCreateViewHolder fills edgeMargin from R.dimen.px_14 when it is
 * still 0, which happens before any convert call reads it. convert then sets the margins, loads
 * the rounded image, fills price, name and stock text, and picks a flag icon from the item type.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.formatTwoDecimals
import app.util.getFormattedString

class ZeroBuyItemAdapter(data: MutableList<GoodsItemBean>? = null) : BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_home_zero_item, data) {
    // Margin applied before the first item and after the last item
    @JvmField
    var edgeMargin: Int =0
    override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
        // Both margins are written on every bind because holders are recycled, so a card moved
        // from position 0 to a middle slot must lose its start margin. With itemCount 3, position
        // 0 gets edgeMargin at the start, position 2 gets it at the end, and position 1 gets none;
        // a single item gets both.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = if (holder.adapterPosition == 0) edgeMargin else 0
        layoutParams.marginEnd = if (holder.adapterPosition == itemCount - 1) edgeMargin else 0


        // The image URL is wrapped in ImageResizeUrlModel and rounded with DimenBitmapTransform
        // using px_8. Glide's memory cache is skipped, so every bind decodes the bitmap again.
        GlideHelper.withContext(context).asBitmap().transform(DimenBitmapTransform(context, R.dimen.px_8)).skipMemoryCache(true).load(ImageResizeUrlModel(item.img)).into(holder.getView(R.id.iv_goods_icon))
        // Stock text is left empty when stock is 0 or less, which clears any count left from a
        // recycled row.
        holder.setText(R.id.tv_goods_activity_price, item.price.formatTwoDecimals())
            .setText(R.id.tv_goods_name, item.name)
            .setText(
                R.id.tv_goods_stock,
                if (item.stock > 0) getFormattedString(R.string.mall_pieces_goods_count, item.stock) else ""
            )
        // Types 5, 9 and 8 each map to one flag drawable. Any other type clears the flag so a
        // reused holder does not keep an old icon.
        when (item.type) {
            5 -> {
                holder.getView<ImageView>(R.id.iv_goods_flag).setImageResource(R.drawable.mall_icon_yellow_scallop)
            }
            9 -> {
                holder.getView<ImageView>(R.id.iv_goods_flag).setImageResource(R.drawable.mall_icon_full_welfare)
            }
            8 -> {
                holder.getView<ImageView>(R.id.iv_goods_flag).setImageResource(R.drawable.mall_icon_newcomer_zero)
            }
            else -> holder.getView<ImageView>(R.id.iv_goods_flag).setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (edgeMargin == 0) {
            edgeMargin = context.resources.getDimensionPixelSize(R.dimen.px_14)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
