/*
 * Binds goods search results to rows. Each row gets a Glide image with a DimenBitmapTransform
 * built from px_16, a formatted price, a struck-through original price when positive, and a tag
 * shown only for type 12. The transform needs a context, so onCreateViewHolder creates it lazily,
 * and that always runs before convert.
 */
package com.zenbevio.mall.activity.search.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.GlideHelper
import app.util.TextFormat
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean

class SearchGoodsAdapter(
    data: MutableList<GoodsItemBean>? = null
) : BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_search_goods, data), LoadMoreModule {

    /**
     * One instance is shared by every row and is assigned on the first onCreateViewHolder call;
     * convert reading it earlier would throw.
     */
    private lateinit var transform: DimenBitmapTransform

    override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(transform)
            .load(item.img)
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        holder.setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(item.price, 0.88f))
            .setText(R.id.tv_goods_name, item.name)

        if (item.origin_price > 0) {
            TextFormat.strikeThrough(holder.getView<TextView>(R.id.tv_goods_origin_price))
            holder.setText(R.id.tv_goods_origin_price, TextFormat.formatCurrency(item.origin_price))
        } else {
            // Rows are recycled, so clearing the text stops a previous item's origin price from
            // showing on this one.
            holder.setText(R.id.tv_goods_origin_price, "")
        }

        // 类型为 12 的商品显示标签
        holder.setVisible(R.id.view_divider, holder.adapterPosition != itemCount - 1)
            .setVisible(R.id.tv_goods_tag, item.type == 12)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 需要 context，所以在首次创建 ViewHolder 时初始化
        if (!::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
