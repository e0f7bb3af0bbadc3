/*
 * Shows order-reason images, one URL per row, loaded with Glide into the row's ImageView. Each
 * image goes through a shared DimenBitmapTransform sized by px_16.
 */
package com.zenbevio.malllib.base.order

import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.malllib.R

import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper

class OrderReasonPicAdapter(data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.ec_item_order_reason, data) {
    private lateinit var transform: DimenBitmapTransform

    /**
     * The row's root view must be an ImageView, or the cast throws.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        GlideHelper.withContext(context).asDrawable()
            .transform(transform)
            .load(item)
            .into(holder.itemView as ImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Built on the first holder so that one transform is shared by all rows.
        if (!::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_16)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
