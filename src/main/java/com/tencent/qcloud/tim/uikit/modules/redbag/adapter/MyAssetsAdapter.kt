/*
 * Shows each asset type as an im_item_my_assets row with its title and an icon chosen by the
 * item's isSelect when the row is bound.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.AssetType

class MyAssetsAdapter(data: MutableList<AssetType>? = null) :
    BaseQuickAdapter<AssetType, BaseViewHolder>(R.layout.im_item_my_assets, data) {

    override fun convert(holder: BaseViewHolder, item: AssetType) {
        // Only true picks image_url; any other value uses unselected_image_url.
        val url = if (item.isSelect == true) item.image_url else item.unselected_image_url
        Glide.with(context).load(url).into(holder.getView<ImageView>(R.id.iv_img))
        holder.setText(R.id.tv_name, item.title)
    }
}
