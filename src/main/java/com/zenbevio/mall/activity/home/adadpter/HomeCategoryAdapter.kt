/*
 * Binds product cards in a load-more list. convert picks the badge or tag layout from item.type,
 * then fills in the price, a struck-through original price, an image with rounded top corners and
 * an optional bonus line. iconSize is read once in onCreateViewHolder, which runs before any bind,
 * and indents type 2 and 3 titles so they clear the badge. addData clears Glide's memory cache
 * after appending items, and onViewRecycled clears a recycled row's image.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.formatNumber
import app.util.getFormattedString
import app.util.GlideHelper
import app.util.TextFormat

class HomeCategoryAdapter(data: MutableList<GoodsItemBean>? = null) :
  BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_home_category_item, data),
  LoadMoreModule {

  /**
   * 0 means not yet read; set on the first holder creation.
   */
  private var iconSize = 0

  override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
    // Rows are recycled, so every branch sets both badge and tag visibility. This keeps a row
    // reused from another type from showing stale labels.
    when (item.type) {
      // Types 2 and 3 differ only in badge text, background and text colour.
      2 -> holder.setVisible(R.id.tv_goods_type, true)
        .setGone(R.id.tv_goods_tag, true)
        .setText(R.id.tv_goods_des, TextFormat.applyLeadingMargin(item.name, iconSize))
        .setText(R.id.tv_goods_type, "自营")
        .setBackgroundResource(
          R.id.tv_goods_type, R.drawable.shape_blue_4_roudned_bg
        )
        .setTextColor(R.id.tv_goods_type, ContextCompat.getColor(context, R.color.white))
      3 -> {
        holder.setVisible(R.id.tv_goods_type, true)
          .setGone(R.id.tv_goods_tag, true)
          .setText(
            R.id.tv_goods_des,
            TextFormat.applyLeadingMargin(
              item.name,
              iconSize
            )
          ).setText(
            R.id.tv_goods_type, "地摊"
          ).setBackgroundResource(
            R.id.tv_goods_type, R.drawable.shape_light_yellow_4_roudned_bg
          ).setTextColor(R.id.tv_goods_type, ContextCompat.getColor(context, R.color.colorF0B116))
      }

      // Type 12 shows the loop-gift points tag in place of a badge, and its title is not indented.
      12 -> holder.setText(R.id.tv_goods_des, item.name)
        .setVisible(R.id.tv_goods_tag, true)
        .setText(
          R.id.tv_goods_tag,
          getFormattedString(
            R.string.mall_cycle_points,
            item.consume_loop_gift_point.formatNumber()
          )
        )
        .setGone(R.id.tv_goods_type, true)
      else -> {
        holder.setGone(R.id.tv_goods_type, true)
          .setGone(R.id.tv_goods_tag, true)
          .setText(R.id.tv_goods_des, item.name)
      }
    }
    holder.setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(item.price, 0.88f))
    // A zero or negative original price blanks the field instead of showing ¥0.
    if (item.origin_price > 0) {
      holder.setText(R.id.tv_goods_origin_price, "¥${TextFormat.formatMoney(item.origin_price)}")
      TextFormat.strikeThrough(holder.getView<TextView>(R.id.tv_goods_origin_price))
    } else {
      holder.setText(R.id.tv_goods_origin_price, "")
    }
    // Images are kept in the disk cache but skip the memory cache.
    GlideHelper.withContext(context)
      .asDrawable().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
      .transform(
        TopRoundedTransformation(
          context, R.dimen.common_rounded_dimen
        )
      ).load(
        ImageResizeUrlModel(item.img)
      ).into(holder.getView<ImageView>(R.id.iv_goods_icon))

    // Needs both the flag equal to 1 and an amount of at least 0.01; for example, 0.005 hides the
    // line.
    if (item.is_bscallop_pension == 1 && item.bscallop_pension_amount >= 0.01) {
      holder.setVisible(R.id.tv_handsel_blue, true)
        .setText(
          R.id.tv_handsel_blue,
          "赠蓝贝${item.bscallop_pension_amount}枚"
        )
    } else {
      holder.setGone(R.id.tv_handsel_blue, true)
    }
  }

  /**
   * Runs after each appended page; a failure to clear is printed, not thrown.
   */
  override fun addData(newData: Collection<GoodsItemBean>) {
    super.addData(newData)
    try {
      GlideHelper.getRequestManager(context).clearMemory()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Clearing the drawable and the Glide request stops a reused row from briefly showing the
   * previous image; exceptions are ignored.
   */
  override fun onViewRecycled(holder: BaseViewHolder) {
    super.onViewRecycled(holder)
    try {
      val imageView = holder.getView<ImageView>(R.id.iv_goods_icon)
      imageView.setImageDrawable(null)
      GlideHelper.withContext(imageView.context).clear(imageView)
    } catch (e: Exception) {
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    if (iconSize == 0) {
      iconSize = context.resources.getDimensionPixelOffset(R.dimen.px_72)
    }
    return super.onCreateViewHolder(parent, viewType)
  }
}
