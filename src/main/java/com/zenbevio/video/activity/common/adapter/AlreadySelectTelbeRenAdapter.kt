/*
 * Binds each selected product or route to a row with a type badge, rounded image, reward, price
 * and name, and makes the delete icon clickable through the adapter's child click callback. The
 * extra bottom spacing for the last row is read from resources once, when the first view holder is
 * created, and reused by every convert.
 */
package com.zenbevio.video.activity.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse

/**
 * <p>已经绑定的商品列表适配器</p>
 *
 */
class AlreadySelectTelbeRenAdapter(
    data: MutableList<TelbeRenListResponse>? = null
) : BaseQuickAdapter<TelbeRenListResponse, BaseViewHolder>(R.layout.vo_item_already_select_bring_goods, data) {
    /**
     * Zero means not loaded yet; onCreateViewHolder fills it from px_16.
     */
    private var lastItemBottomMargin = 0


    init {
        // Taps on iv_delete go to the adapter's child click listener, not the row click listener.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 最后一项底部额外增加间距
        if (lastItemBottomMargin == 0) {
            lastItemBottomMargin = context.resources.getDimensionPixelSize(R.dimen.px_16)
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: TelbeRenListResponse) {
        // Type 1 shows the goods label on the theme2 badge; any other value shows the route label
        // on the ffbf62 badge.
        if (item.type == 1) {
            holder.getView<TextView>(R.id.tv_goods_type_name).apply {
                text = getStringById(R.string.goods)
                setBackgroundResource(R.drawable.shape_8_theme2_rounded_bg)
            }
        } else {
            holder.getView<TextView>(R.id.tv_goods_type_name).apply {
                text = getStringById(R.string.route)
                setBackgroundResource(R.drawable.shape_8_ffbf62_rounded_bg)

            }
        }
        (holder.itemView
                .layoutParams as ViewGroup.MarginLayoutParams
                )
            .bottomMargin = if (holder.adapterPosition == itemCount - 1) {
            lastItemBottomMargin
        } else {
            0
        }

        GlideHelper.withContext(context)
            .asDrawable()
            .transform(DimenBitmapTransform(context, R.dimen.common_rounded_dimen_8))
            .load(item.img)
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // A null share_money is shown as "0" in the reward text.
        holder.setText(R.id.tv_reward, getFormattedString(R.string.vo_promotion_reward_str, item.share_money ?: "0"))
            .setText(R.id.tv_goods_price, item.price)
            .setText(R.id.tv_goods_name, item.article_name)
    }

    private fun getStringById(resId: Int): String {
        return context.resources.getString(resId)
    }
}
