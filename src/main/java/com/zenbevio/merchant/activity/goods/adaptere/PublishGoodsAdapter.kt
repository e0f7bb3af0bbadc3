/*
 * Lists goods modules as rows the user can select, one at a time, by position. Rows with is_able 0
 * are grayed out and always drawn unselected; enabled rows restore the name color taken from the
 * first bound view and show the selected state when their position equals selectedPosition.
 * selectPosition changes the index and rebinds the old and new rows.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.formatNumber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsModuleBean

class PublishGoodsAdapter @JvmOverloads constructor(data: MutableList<GoodsModuleBean>? = null) :
    BaseQuickAdapter<GoodsModuleBean, BaseViewHolder>(R.layout.mer_item_goods_module, data) {

    /**
     * -1 means no row is selected.
     */
    var selectedPosition = -1

    /**
     * 获取颜色
     */
    private fun resolveColor(colorId: Int) = ContextCompat.getColor(context, colorId)

    /**
     * Name text color as inflated from the layout.
     */
    private var defaultNameColors: ColorStateList? = null

    override fun convert(holder: BaseViewHolder, item: GoodsModuleBean) {
        val nameView = holder.getView<TextView>(R.id.tv_goods_module_name)
        if (defaultNameColors == null) {
            defaultNameColors = nameView.textColors
        }
        // Disabled rows ignore selectedPosition, so a disabled row never shows as selected.
        if (item.is_able == 0) {
            // 禁用
            holder.setImageResource(R.id.iv_select, R.drawable.icon_circle_unselect)
                .setTextColor(R.id.tv_goods_module_name, ContextCompat.getColor(context, R.color.color_text_dark_gray))

            holder.itemView.isSelected = false
            holder.itemView.setBackgroundResource(R.drawable.shape_gray_32_stroke_rounded_bg)
        } else {
            // 可以选择
            defaultNameColors?.let { nameView.setTextColor(it) }
            holder.itemView.setBackgroundResource(R.drawable.mer_selector_publish_goods_item_bg)
            if (selectedPosition == holder.adapterPosition) {
                // 已经选择
                holder.setImageResource(R.id.iv_select, R.drawable.icon_circle_select)
                holder.itemView.isSelected = true
            } else {
                // 没有选择
                holder.setImageResource(R.id.iv_select, R.drawable.mer_icon_circle_unselect)
                holder.itemView.isSelected = false
            }
        }

        holder.setVisible(R.id.iv_select, true)
            .setText(R.id.tv_goods_module_name, item.title)
            .setText(R.id.tv_goods_module_des, item.desc)

        if (item.tag.isNullOrEmpty()) {
            holder.setGone(R.id.tv_module_tag, true)
        } else {
            holder.setVisible(R.id.tv_module_tag, true)
                .setText(R.id.tv_module_tag, item.tag[0])
        }

        // Zero or negative points hide the contribution label.
        if (item.point > 0) {
            holder.setVisible(R.id.tv_contribution, true)
                .setText(R.id.tv_contribution, "贡献值+${formatNumber(item.point)}")
        } else {
            holder.setGone(R.id.tv_contribution, true)
        }

    }

    fun selectPosition(position: Int) {
        // Selecting the current position again does nothing; otherwise both the previous and the
        // new row are rebound so their check icons and selected state swap.
        if (selectedPosition != position) {
            val lastPosition = selectedPosition
            selectedPosition = position

            notifyItemChanged(lastPosition)
            notifyItemChanged(selectedPosition)
        }
    }
}
