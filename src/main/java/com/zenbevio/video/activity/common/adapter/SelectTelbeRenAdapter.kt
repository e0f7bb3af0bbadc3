/*
 * Binds each TelbeRenListResponse row into a selectable load-more item: a selection indicator, a
 * rounded bitmap of the item image, a reward line, a price and a name. Partial updates that carry
 * any payload take a shorter path that refreshes only the selection state, so toggling selection
 * does not reload the image.
 */
package com.zenbevio.video.activity.common.adapter

import android.view.View
import android.widget.ImageView
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse

class SelectTelbeRenAdapter(
    data: MutableList<TelbeRenListResponse>? = null,
) : BaseQuickAdapter<TelbeRenListResponse, BaseViewHolder>(
    R.layout.vo_item_select_bring_goods,
    data
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TelbeRenListResponse) {
        holder.getView<View>(R.id.iv_is_select).isSelected = item.isSelect
        // 商品图片
        GlideHelper.withContext(context).asBitmap()
            .transform(DimenBitmapTransform(context, R.dimen.common_rounded_dimen_8))
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // A null share_money is shown as "0" inside the formatted reward string.
        holder.setText(R.id.tv_reward, getFormattedString(R.string.vo_promotion_reward_str, item.share_money ?: "0"))
            .setText(R.id.tv_goods_price, item.price)
            .setText(R.id.tv_goods_name, item.article_name)
    }

    override fun convert(holder: BaseViewHolder, item: TelbeRenListResponse, payloads: List<Any>) {
        // Any non-empty payload list reaches the selection-only update, whatever it holds; an
        // empty list is handed to super.
        if (payloads.isNotEmpty()) {
            holder.getView<View>(R.id.iv_is_select).isSelected = item.isSelect
        } else {
            super.convert(holder, item, payloads)
        }
    }
}
