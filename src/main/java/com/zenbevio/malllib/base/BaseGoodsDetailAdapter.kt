/*
 * Lays out goods-detail rows of five types and styles each one by its position in the list. Margin
 * and padding sizes are read from resources when the first view holder is created, so they are set
 * before any convert call uses them. Subclasses must call super.convert so that only the last row
 * keeps a bottom gap, and they may call updateSelectedItem to give one row a rounded top.
 */
package com.zenbevio.malllib.base

import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.malllib.R

abstract class BaseGoodsDetailAdapter(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Pixel size of px_32. It stays zero until the first onCreateViewHolder call. It is also used
     * as the selected row's top padding and, halved, as that row's top margin.
     */
    private var bottomMargin = 0
    private var topPadding = 0
    /**
     * A value of -1 means no row has been picked yet. The init block sets it, so the first row
     * passed to updateSelectedItem becomes the selected one.
     */
    protected var selectedPosition = 0

    companion object {
        const val TYPE_DES_TITLE = 1
        const val TYPE_DES_TEXT = 2
        const val TYPE_IMG = 3
        const val TYPE_TEXT = 4
        const val TYPE_VIDEO = 5
    }

    init {
        addItemType(TYPE_DES_TITLE, R.layout.ec_item_goods_detail_des_title)
        addItemType(TYPE_DES_TEXT, R.layout.ec_item_goods_detail_des_text)
        addItemType(TYPE_IMG, R.layout.ec_item_goods_detail_img)
        addItemType(TYPE_TEXT, R.layout.ec_item_goods_detail_text)
        addItemType(TYPE_VIDEO, R.layout.ec_item_goods_detail_video)
        selectedPosition = -1
    }

    @CallSuper
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Holders are recycled, so every other row must reset the margin to 0, or a reused last
        // row would keep its gap.
        if (holder.adapterPosition == itemCount - 1) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                bottomMargin
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        }
    }

    // The first item styled here keeps the rounded top background; any other item gets a plain white one.
    fun updateSelectedItem(holder: BaseViewHolder) {
        // Once a row is held, every other row gets topPadding and no top margin.
        if (selectedPosition != -1 && selectedPosition != holder.adapterPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.setPadding(
                holder.itemView.paddingLeft,
                topPadding,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom
            )
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            // If bottomMargin is 32 px, this row gets 32 px of top padding and a 16 px top margin.
            selectedPosition = holder.adapterPosition
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.shape_white_8_top_rounded_bg)
            holder.itemView.setPadding(
                holder.itemView.paddingLeft,
                bottomMargin,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom
            )
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                bottomMargin / 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // A zero bottomMargin means the sizes are not loaded yet, so both are read once here.
        if (bottomMargin == 0) {
            bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.px_32)
            topPadding = context.resources.getDimensionPixelOffset(R.dimen.px_24)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
