/*
 * Binds each ReductionRecordResponse into a mall_item_reduction_record row showing who helped
 * bargain, their avatar, and how much they cut. It registers no click ids and keeps no state, so
 * it only displays data.
 */
package com.zenbevio.mall.activity.reduction.adapter

import android.text.Html
import android.widget.ImageView
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.ReductionRecordResponse
import com.zenbevio.mall.R

/**
 *@describe 便利购记录适配器
 */
class ReductionRecordAdapter(data: MutableList<ReductionRecordResponse>? = null) :
    BaseQuickAdapter<ReductionRecordResponse, BaseViewHolder>(R.layout.mall_item_reduction_record, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ReductionRecordResponse) {
        // The name goes into the tv_phone view. The cut amount is wrapped in a font tag so
        // Html.fromHtml shows only the number in the highlight color.
        holder.setText(R.id.tv_phone, item.name)
            .setText(R.id.tv_kj_price, Html.fromHtml("砍掉<font color='#FF5833'>${item.help_bargaining_price}</font>元"))

        // The avatar loads without a transformation, unlike the rounded goods images.
        GlideHelper.withContext(context).asDrawable()
            .load(ImageResizeUrlModel(item.avatar))
            .into(holder.getView<ImageView>(R.id.iv_head))

    }
}
