/*
 * Shows image URLs as rounded bitmaps, giving every row the same height. That height is computed
 * once, when the first view holder is created, and convert reuses it for each row.
 */
package com.zenbevio.video.activity.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.ScreenUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R

class TravelCircleTopicAdapter(
    data: MutableList<String>? = null,
) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.vo_item_travel_circle_topic,
    data
), LoadMoreModule {

    private var itemHeight: Int = 0;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The height is half of the screen width less the px_62 dimension. For example, a 1080 px
        // screen with px_62 at 62 px gives (1080 - 62) / 2 = 509 px.
        if (itemHeight == 0) {
            itemHeight =
                (ScreenUtils2.getScreenWidth(context) - context.resources.getDimensionPixelSize(R.dimen.px_62)) / 2
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.layoutParams.height = itemHeight

        GlideHelper.withContext(context)
            .asBitmap()
            .skipMemoryCache(true)
            .transform(DimenBitmapTransform(context, R.dimen.common_rounded_dimen))
            .load(item)
            .into(holder.itemView as ImageView)
    }
}
