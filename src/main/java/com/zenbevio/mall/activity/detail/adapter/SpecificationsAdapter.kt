/*
 * Binds one row of specification values as selectable chips: each chip shows its text, an optional
 * rounded icon, and colours that depend on whether it is enabled, whether it is selected and which
 * style was chosen. Changing selectPosition redraws only the old and new chips. The icon transform
 * is built on first holder creation and shared.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.GlideHelper
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.Value

class SpecificationsAdapter(data: MutableList<Value>? = null,
                            selectPosition: Int,
                            val skuPosition: Int, // 规格key的角标
                            private var isCommonStyle: Boolean = true )// 通用样式  true 黄色系
    : BaseQuickAdapter<Value, BaseViewHolder>(R.layout.mall_item_specifications, data) {

    private lateinit var transform: DimenBitmapTransform

    /**
     * The constructor value goes straight into the backing field, so the initial selection
     * triggers no notify.
     */
    var selectPosition: Int = selectPosition
        set(v) {
            // Both positions are redrawn so the old chip loses its highlight; a change from 2 to 5
            // rebinds items 2 and 5, and setting the same value rebinds that item twice.
            val oldPosition = field
            field = v
            notifyItemChanged(oldPosition)
            notifyItemChanged(field)
        }
    override fun convert(holder: BaseViewHolder, item: Value) {
        // Only is_able == 1 makes a chip clickable and highlightable; any other value shows it
        // disabled and gray even if it sits at selectPosition.
        if (item.is_able == 1) {
            holder.itemView.isEnabled = true
            // Selection is by position: the chip at selectPosition is highlighted in the common or
            // theme2 style, chosen by isCommonStyle.
            if (selectPosition == holder.adapterPosition) {
                if (isCommonStyle) {
                    holder.setTextColor(R.id.tv_specifications, ContextCompat.getColor(context, R.color.color_FFB533))
                    holder.itemView.setBackgroundResource(R.drawable.shape_8_fff6e6_rounded_stroke)
                } else {
                    holder.setTextColor(R.id.tv_specifications, ContextCompat.getColor(context, R.color.color_theme2))
                    holder.itemView.setBackgroundResource(R.drawable.mall_selector_goods_specifications)
                }
            } else {
                holder.setTextColor(R.id.tv_specifications, ContextCompat.getColor(context, R.color.color_text_gray))
                holder.itemView.setBackgroundResource(R.drawable.selector_light_gray_rounded_bg)
            }
        } else {
            holder.itemView.isEnabled = false
            holder.setTextColor(R.id.tv_specifications, ContextCompat.getColor(context, R.color.colorDAE1E8))
            holder.itemView.setBackgroundResource(R.drawable.selector_light_gray_rounded_bg)
        }
        holder.setText(R.id.tv_specifications, item.value)
        // An empty or null img hides the icon with setGone so it takes no space; both branches set
        // visibility because a recycled holder keeps the previous item's state.
        if (!TextUtils.isEmpty(item.img)) {
            holder.setVisible(R.id.iv_specifications_icon, true)
            GlideHelper.withContext(context)
                    .asDrawable()
                    .transform(transform)
                    .load(item.img)
                    .into(holder.getView<ImageView>(R.id.iv_specifications_icon))
        } else {
            holder.setGone(R.id.iv_specifications_icon, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Built once here, before any convert call, and reused for every holder.
        if (!this::transform.isInitialized) {
            this.transform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

}
