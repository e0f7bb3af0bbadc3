/*
 * Binds goods cards with rounded-corner images and, depending on the constructor flags, the name,
 * price and original-price tag. Spacing depends on position: the first card gets the edge margin
 * on its left, the last gets it on its right, and the others get the inner margin on both sides.
 * Both margins are read from dimensions once in onCreateViewHolder, which runs before convert uses
 * them.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.formatTwoDecimals
import app.util.GlideHelper

class HomeGoodsSortAdapter(
  data: MutableList<GoodsItemBean>? = null,
  val isShowDetail: Boolean = true,
  val isShowTag: Boolean = false
) :
  BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_home_goods_sort, data) {
  /**
   * 0 means unread; innerMargin is loaded at the same moment.
   */
  private var edgeMargin = 0
  private var innerMargin = 0
  override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
    GlideHelper.withContext(context).asDrawable().transform(
      DimenBitmapTransform(
        context, R.dimen.px_8
      )
    ).skipMemoryCache(true).load(
      ImageResizeUrlModel(item.img)
    ).into(holder.getView<ImageView>(R.id.iv_goods_icon))
    // When hidden, these views are set to gone, so the card collapses to its image.
    if(isShowDetail){
      holder.setVisible(R.id.tv_goods_activity_price,true)
          .setVisible(R.id.tv_price_flag,true)
          .setVisible(R.id.tv_goods_name,true)
          .setText(R.id.tv_goods_name, item.name)
          .setText(R.id.tv_goods_activity_price, item.price.formatTwoDecimals())
    }else{
      holder.setGone(R.id.tv_goods_activity_price,true)
        .setGone(R.id.tv_price_flag,true)
        .setGone(R.id.tv_goods_name,true)
    }

    // The original-price view follows isShowTag alone, regardless of isShowDetail.
    holder.setVisible(R.id.tv_goods_origin_price,isShowTag)

    (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
      // With a single item, position 0 matches the first branch, so it gets only the left edge
      // margin and no right margin.
      when (holder.adapterPosition) {
        0 -> {
          leftMargin = edgeMargin
          rightMargin = 0
        }
        itemCount - 1 -> {
          leftMargin = innerMargin
          rightMargin = edgeMargin
        }
        else -> {
          leftMargin = innerMargin
          rightMargin = innerMargin
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    if (edgeMargin == 0) {
      edgeMargin = context.resources.getDimensionPixelSize(
        R.dimen.common_left_inner_margin
      )
      innerMargin = context.resources.getDimensionPixelSize(R.dimen.px_16)
    }
    return super.onCreateViewHolder(parent, viewType)
  }
}
