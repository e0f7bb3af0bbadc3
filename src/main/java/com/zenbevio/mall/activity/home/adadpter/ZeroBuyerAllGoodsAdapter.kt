/*
 * Binds goods items into mall_item_zero_buyer_goods rows for a list that has BaseQuickAdapter's
 * load-more support through LoadMoreModule. onCreateViewHolder sets titleMaxWidth from
 * R.dimen.px_80 when it is still 0, and convert later uses it to format the title whenever the
 * hint is shown. Each bind loads a top-rounded image, using a copy of the row's current image as
 * the placeholder. It then fills the title, the price, a struck-out original price, the stock and
 * a type icon.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.TextFormat
import app.util.formatTwoDecimals

class ZeroBuyerAllGoodsAdapter(data: MutableList<ZeroBuyerGoodsItem>? = null) : BaseQuickAdapter<ZeroBuyerGoodsItem, BaseViewHolder>(R.layout.mall_item_zero_buyer_goods, data), LoadMoreModule {
    /**
     * Java-visible width passed to TextFormat.applyLeadingMargin. A value of 0 means it is loaded
     * from px_80 on the first holder creation; a nonzero value set earlier is kept.
     */
    @JvmField
    var titleMaxWidth: Int = 0

    /**
     * Drawables that are not a BitmapDrawable, including null, are returned unchanged. A missing
     * or recycled bitmap, or a failed copy, yields null, so the load starts without a placeholder.
     * Otherwise the pixels are copied as an immutable bitmap, keeping the bitmap's config or
     * falling back to ARGB_8888 when it has none. This way the placeholder does not share the
     * bitmap held by the view's previous load.
     */
    private fun copyPlaceholder(drawable: Drawable?): Drawable? {
        if (drawable !is BitmapDrawable) return drawable
        val bitmap = drawable.bitmap ?: return null
        if (bitmap.isRecycled) return null
        val copy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: return null
        return BitmapDrawable(context.resources, copy)
    }

    /**
     * Every bind goes through this method, so each row issues a new Glide load into
     * iv_goods_type_icon, which replaces the recycled holder's earlier request for that view.
     */
    private fun loadTypeIcon(holder: BaseViewHolder, resId: Int) {
        GlideHelper.withContext(context).load(resId).into(holder.getView(R.id.iv_goods_type_icon))
    }

    override fun convert(holder: BaseViewHolder, item: ZeroBuyerGoodsItem) {
        // A copy of the currently shown drawable serves as placeholder while the new image loads
        GlideHelper.withContext(context).asBitmap().transform(TopRoundedTransformation(context, R.dimen.px_16)).load(ImageResizeUrlModel(item.img)).placeholder(copyPlaceholder((holder.getView<ImageView>(R.id.tv_goods_icon)).drawable)).into(holder.getView(R.id.tv_goods_icon))

        // The hint is shown, and the title formatted with titleMaxWidth, only when express_ways
        // holds exactly one entry equal to "2". A null, empty or longer list hides the hint with
        // setGone and uses the plain name.
        if (item.express_ways != null && item.express_ways.size == 1 && item.express_ways[0] == "2") {
            holder.setVisible(R.id.tv_goods_hint, true).setText(R.id.tv_goods_title, TextFormat.applyLeadingMargin(item.name, titleMaxWidth))
        } else {
            holder.setGone(R.id.tv_goods_hint, true).setText(R.id.tv_goods_title, item.name)
        }

        holder.setText(R.id.tv_goods_price, item.price.formatTwoDecimals())
        // An original price of 0 or less leaves the text empty. Otherwise the formatted value gets
        // a ¥ prefix and a strike-through.
        if (item.origin_price > 0) {
            holder.setText(R.id.tv_goods_origin_price, "¥${item.origin_price.formatTwoDecimals()}")
            TextFormat.strikeThrough(holder.getView<TextView>(R.id.tv_goods_origin_price))
        } else {
            holder.setText(R.id.tv_goods_origin_price, "")
        }
        // Empty stock text for 0 or less clears the count left by a recycled row.
        if (item.stock > 0) {
            holder.setText(R.id.tv_goods_stock, "剩${item.stock}件")
        } else {
            holder.setText(R.id.tv_goods_stock, "")
        }

        // Types 5, 9 and 8 pick one icon each; every other type passes resource 0.
        when (item.type) {
            5 -> loadTypeIcon(holder, R.drawable.mall_icon_yellow_scallop)
            9 -> loadTypeIcon(holder, R.drawable.mall_icon_full_welfare)
            8 -> loadTypeIcon(holder, R.drawable.mall_icon_newcomer_zero)
            else -> {
                loadTypeIcon(holder, 0)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (titleMaxWidth == 0) {
            titleMaxWidth = context.resources.getDimensionPixelSize(R.dimen.px_80)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
