/*
 * Binds each ReductionGoodsBean to a mall_item_reduction_home row: product image, name, a price
 * styled with SpanUtils, and a stock count. The image transformation depends on context, so
 * onCreateViewHolder builds it once before convert uses it. Because convert only runs on holders
 * that onCreateViewHolder produced, the lateinit field is always set by the time any row is bound.
 */
package com.zenbevio.mall.activity.reduction.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.ReductionGoodsBean
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.mall.R

/**
 *@describe 便利购公用布局
 */
class ReductionHomeAdapter(data: MutableList<ReductionGoodsBean>? = null) : BaseQuickAdapter<ReductionGoodsBean, BaseViewHolder>(R.layout.mall_item_reduction_home, data),
    LoadMoreModule {

    /**
     * One top-rounded transformation (radius from R.dimen.px_8) shared by every row's image load.
     */
    private lateinit var transform: TopRoundedTransformation

    override fun convert(holder: BaseViewHolder, item: ReductionGoodsBean) {
        // Relies on the transform from onCreateViewHolder. Binding before any holder was created
        // would throw an uninitialized lateinit error.
        GlideHelper.withContext(context).asDrawable()
            .transform(transform)
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // Price and stock are built as spans so that each part gets its own size. For example, "¥"
        // is 13 and the amount is 17, and the stock number is 17 and colored, between 11-size
        // words.
        holder.setText(R.id.tv_goods_name, item.name)

        // 显示价格
        SpanUtils.with(holder.getView(R.id.tv_goods_price))
            .append("¥").setFontSize(13, true)
            .append(TextFormat.formatMoneyString(item.price)).setFontSize(17, true)
            .create()

        // 显示库存数
        SpanUtils.with(holder.getView(R.id.tv_goods_stock))
            .append("剩").setFontSize(11, true)
            .append("${item.stock}").setForegroundColor(ContextCompat.getColor(context, R.color.colorFF5833)).setFontSize(17, true)
            .append("件").setFontSize(11, true)
            .create()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The isInitialized guard means only the first holder creation builds the transformation.
        // Later holders reuse it instead of making a new one each time.
        if (!::transform.isInitialized) {
            transform = TopRoundedTransformation(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
