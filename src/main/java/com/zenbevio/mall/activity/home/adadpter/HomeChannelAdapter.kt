/*
 * Shows each channel entry as an icon loaded through Glide from item.img, with the item name
 * below.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper

class HomeChannelAdapter(data: MutableList<GoodsItemBean>? = null) :
  BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_home_channel_item, data) {

  override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
    // Uses Glide's default caching, while the goods adapters here skip the memory cache.
    GlideHelper.withContext(context).load(
      ImageResizeUrlModel(item.img)
    ).into(holder.getView<ImageView>(R.id.iv_category_icon))
    holder.setText(R.id.tv_category_name, item.name)
  }
}
