/*
 * Binds a multi-type list of guide choices for a route detail screen. Type 0 is a guide card with
 * avatar, gender icon, rating and price, while types 1 and 2 are option rows that only show a
 * selected or unselected state. The adapter picks a layout from each item's type and casts the
 * item to the matching bean in convert. Every view it touches is set on each bind, so recycled
 * rows keep no state from an earlier item. needAddPrice is read on each bind, so the list must be
 * rebound before prices switch format.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.DefGuideItemBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailGuideItemBean
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper

class RouteDetailGuideAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {
    //为 true 时价格显示为需另加的金额
    var needAddPrice = false
    /**
     * Built once, on the first view holder creation, and shared by every avatar load; holders are
     * created before any bind, so it is set by the time bindGuideItem uses it.
     */
    private var roundedTransform: TopRoundedTransformation? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (roundedTransform == null) {
            roundedTransform = TopRoundedTransformation(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    init {
        // Items of type 0 must be RouteDetailGuideItemBean and items of type 1 or 2 must be
        // DefGuideItemBean, or the casts in convert fail.
        addItemType(0, R.layout.tra_item_route_detail_guide)
        addItemType(
            1,
            R.layout.tra_item_route_detail_guide_def
        )
        addItemType(2, R.layout.tra_item_route_detail_guide_none)
        // Taps on the avatar image are reported as child clicks to whatever child click listener
        // the owner sets.
        addChildClickViewIds(R.id.tra_image)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            0 -> bindGuideItem(
                holder,
                item as RouteDetailGuideItemBean
            )
            2 -> bindDefItem(holder, item as DefGuideItemBean)
            1 -> bindDefItem(holder, item as DefGuideItemBean)
        }
    }


    /**
     * Both branches write the border and the flag icon, with background 0 clearing the border, so
     * a recycled row never keeps the previous item's highlight.
     */
    private fun bindDefItem(holder: BaseViewHolder, bean: DefGuideItemBean) {
        if (bean.isSelect) {
            holder.setBackgroundResource(R.id.rv_item, R.drawable.shape_blue_16_border)
            holder.setImageResource(R.id.iv_flag, R.drawable.icon_circle_select)
        } else {
            holder.setBackgroundResource(R.id.rv_item, 0)
            holder.setImageResource(R.id.iv_flag, R.mipmap.ic_radio_un_grey)
        }
    }


    private fun bindGuideItem(holder: BaseViewHolder, bean: RouteDetailGuideItemBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        // Sex 1 shows a man icon and 2 a girl icon to the right of the name; any other value
        // clears the drawable, which a recycled row would otherwise keep.
        when (bean.sex) {
            1 -> {
                tvName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        context, R.mipmap.tra_man_icon
                    ), null
                )
            }
            2 -> {
                tvName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        context, R.mipmap.tra_icon_girl
                    ), null
                )
            }
            else -> {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }


        // Applies the shared top-rounded transform and bypasses Glide's memory cache, so the
        // avatar is not served from memory on rebinding.
        GlideHelper.withView(holder.itemView)
            .load(ImageResizeUrlModel(bean.avatar))
            .skipMemoryCache(true)
            .transform(roundedTransform)
            .into(holder.getView<ImageView>(R.id.tra_image))
        holder.setText(R.id.tv_name, bean.name)
        holder.setText(R.id.tv_star, bean.star.toString())
        // With needAddPrice the text reads like "需另加200元", with the bold amount at size 17 and the
        // words at 11; otherwise it reads "¥199起", a starting price.
        if (needAddPrice) {
            SpanUtils.with(holder.getView<TextView>(R.id.tv_price))
                .append("需另加")
                .setFontSize(11, true)
                .setForegroundColor(ContextCompat.getColor(context, R.color.tra_color_2e3033))
                .append(bean.need_to_add_price)
                .setBold()
                .setFontSize(17, true)
                .append("元")
                .setFontSize(11, true)
                .create()
        } else {
            SpanUtils.with(holder.getView<TextView>(R.id.tv_price))
                .append("¥")
                .setFontSize(13, true)
                .append(bean.selling_price)
                .setBold()
                .setFontSize(17, true)
                .append("起")
                .setFontSize(11, true)
                .create()
        }
        if (bean.isSelect) {
            holder.setBackgroundResource(R.id.rv_item, R.drawable.shape_blue_16_border)
            holder.setImageResource(R.id.iv_flag, R.drawable.icon_circle_select)
        } else {
            holder.setBackgroundResource(R.id.rv_item, 0)
            holder.setImageResource(R.id.iv_flag, R.mipmap.ic_radio_un_grey)
        }
    }
}
