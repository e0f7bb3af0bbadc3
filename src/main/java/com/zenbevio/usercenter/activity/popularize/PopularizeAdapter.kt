/*
 * Loads each banner image into an item view that is itself an ImageView, and sets vertical margins
 * by position so the first and last items get double spacing at the outer edge. The spacing is
 * read once from a dimension resource when the first view holder is created, which happens before
 * any convert call uses it.
 */
package com.zenbevio.usercenter.activity.popularize

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.usercenter.R
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper

class PopularizeAdapter(data: MutableList<BannerResponse>? = null) : BaseQuickAdapter<BannerResponse, BaseViewHolder>(
    R.layout.user_item_popularize,
    data
) {
    /**
     * Spacing in pixels; it stays 0 until onCreateViewHolder loads it.
     */
    private var itemSpacing = 0

    override fun convert(holder: BaseViewHolder, item: BannerResponse) {
        GlideHelper.withContext(context)
            .load(ImageResizeUrlModel(item.image_url))
            .into(holder.itemView as ImageView)

        // Margins are changed in place on every bind, so a recycled holder always gets the margins
        // for its new position.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val itemPosition = holder.adapterPosition
        // With spacing s, position 0 gets top 2s and bottom s, the last position gets top s and
        // bottom 2s, and the rest get s and s; with a single item, position 0 matches first,
        // giving 2s top and s bottom.
        when (itemPosition) {
            0 -> {
                layoutParams.topMargin = itemSpacing * 2
                layoutParams.bottomMargin = itemSpacing
            }
            itemCount - 1 -> {
                layoutParams.topMargin = itemSpacing
                layoutParams.bottomMargin = itemSpacing * 2
            }
            else -> {
                layoutParams.topMargin = itemSpacing
                layoutParams.bottomMargin = itemSpacing
            }
        }
    }

    /**
     * 首次创建ViewHolder时读取条目间距
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Zero means not yet loaded, so the dimension is read only on the first holder creation.
        if (itemSpacing == 0) {
            itemSpacing = context.resources.getDimensionPixelSize(R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
