/*
 * Lists goods that can be imported, showing each item's image, name, price and category. Clicks on
 * the import button arrive as child clicks, and load-more comes from LoadMoreModule.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.ImportGoodsResponse
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat

class GoodsImportAdapter(data: MutableList<ImportGoodsResponse>? = null) :
        BaseQuickAdapter<ImportGoodsResponse, BaseViewHolder>(R.layout.mer_item_goods_import, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_import)
    }

    private lateinit var transform: DimenBitmapTransform

    override fun convert(holder: BaseViewHolder, item: ImportGoodsResponse) {
        // Placeholder and error use the same gray drawable, so a failed image looks the same as
        // one still loading.
        val builder = GlideHelper.withContext(context).asDrawable()
        builder.transform(transform)
                .placeholder(R.drawable.shape_8_gray_rounded_bg)
                .error(R.drawable.shape_8_gray_rounded_bg)
                .load(item.img)
                .into(holder.getView<ImageView>(R.id.iv_goods_icon))
        holder.setText(R.id.tv_goods_title, item.name)
                .setText(R.id.tv_goods_price, TextFormat.formatCurrencySpan(item.price, 0.7894f))
                .setText(R.id.tv_goods_type, item.category_name)
    }

    /**
     * The image transform is built once, on the first view-holder creation. convert depends on
     * this, because it reads transform without checking that it is set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (!this::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
