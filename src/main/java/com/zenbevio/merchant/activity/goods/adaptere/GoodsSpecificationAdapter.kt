/*
 * Shows goods specifications as three kinds of items: an add entry, top-level specifications with
 * a name and image, and sub-level ones with a name only. Only the item at adapter position 0 gets
 * a start margin, whose pixel size is read on the first onCreateViewHolder. Clicks on the delete
 * icon are registered for the host to handle.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import app.image.transform.TopRoundedTransformation
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.SpecificationItemBean

class GoodsSpecificationAdapter @JvmOverloads constructor(
    data: MutableList<SpecificationItemBean>? = null
) :
    BaseMultiItemQuickAdapter<SpecificationItemBean, BaseViewHolder>(data) {

    companion object {
        const val TYPE_ADD = 1              // `添加规格`类型
        const val TYPE_FOREMOST = 2         // 一级规格类型
        const val TYPE_SUB = 3              // 子级规格类型
    }

    /**
     * 第一项前面添加`start margin`
     */
    private var startMargin = 0

    init {
        // Step1
        addItemType(TYPE_ADD, R.layout.mer_item_goods_foremost_specification_add)
        addItemType(TYPE_FOREMOST, R.layout.mer_item_goods_foremost_specification)
        addItemType(TYPE_SUB, R.layout.mer_item_goods_sub_specification)

        // Step2
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: SpecificationItemBean) {
        when (holder.itemViewType) {
            // TYPE_ADD binds no data here; only the margin below applies to it.
            TYPE_FOREMOST -> {
                holder.setText(R.id.tv_specification_name, item.name)
                Glide.with(context)
                    .asDrawable()
                    .transform(TopRoundedTransformation(context, R.dimen.px_16))
                    .load(item.path)
                    .into(holder.getView<ImageView>(R.id.iv_specification_pic))
            }
            TYPE_SUB -> {
                holder.setText(R.id.tv_specification_name, item.name)
            }
        }

        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Recycled views may have held position 0, so every other position resets the margin to 0.
        params.marginStart = if (holder.adapterPosition == 0) startMargin else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (startMargin == 0) {
            startMargin = context.resources.getDimensionPixelSize(R.dimen.px_24)
        }

        return super.onCreateViewHolder(parent, viewType)
    }
}
