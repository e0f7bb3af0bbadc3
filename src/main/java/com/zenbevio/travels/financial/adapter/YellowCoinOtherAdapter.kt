/*
 * Lists extra extension entries, each with a title, subtitle, action text and an icon loaded
 * through Glide.
 */
package com.zenbevio.travels.financial.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.Extension

/**
 * 描述：黄金等级其他拓展等adapter
 */
class YellowCoinOtherAdapter(list: MutableList<Extension>? = null) :
        BaseQuickAdapter<Extension, BaseViewHolder>(R.layout.tra_item_yellow_coin_other, list) {

    override fun convert(holder: BaseViewHolder, item: Extension) {
        //标题
        holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_title_sub, item.subtitle)
                .setText(R.id.tv_btn_invite1, item.comment)

        Glide.with(context)
                .load(item.icon)
                .into(holder.getView<ImageView>(R.id.iv_invite_flag))
    }

}
