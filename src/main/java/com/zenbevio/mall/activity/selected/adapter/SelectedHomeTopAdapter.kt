/*
 * Fills each cell of a goods list with the name, a price prefixed by "¥", and a Glide-loaded cover
 * image with rounded top corners. The rounding transformation is built from R.dimen.px_8 on the
 * first onCreateViewHolder and reused by every convert call. This works because a holder is always
 * created before it is bound.
 */
package com.zenbevio.mall.activity.selected.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.util.formatTwoDecimalsString
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.mall.R

class SelectedHomeTopAdapter(data: MutableList<CommonGoodsInfoBean>? = null) :
    BaseQuickAdapter<CommonGoodsInfoBean, BaseViewHolder>(
        R.layout.mall_item_selected_home_top,
        data
    ) {

    private lateinit var transform: TopRoundedTransformation

    override fun convert(
        holder: BaseViewHolder,
        item: CommonGoodsInfoBean
    ) {
        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_price, "¥${item.price.formatTwoDecimalsString()}")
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
        if (!this::transform.isInitialized) {
            transform =
                TopRoundedTransformation(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
