/*
 * Lists shops as text rows. The row whose store name equals currentShop gets the theme color, and
 * every other row is dark gray.
 */
package com.zenbevio.video.activity.common.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.tencent.qcloud.xiaozhibo.bean.BringShopResponse

/**
 * <p>带货店铺列表适配器，高亮当前店铺</p>
 *
 */
class TelbeRenShopAdapter(
    data: MutableList<BringShopResponse>? = null,
    private val currentShop: String,
) : BaseQuickAdapter<BringShopResponse, BaseViewHolder>(
    R.layout.vo_item_bring_goods_shop, data
) {


    override fun convert(holder: BaseViewHolder, item: BringShopResponse) {
        (holder.itemView as TextView).run {
            text = item.store_name
            setTextColor(
                ContextCompat.getColor(
                    context, if (currentShop == item.store_name) {
                        R.color.color_theme1
                    } else {
                        R.color.color_text_dark_gray
                    }
                )
            )
        }
    }
}
