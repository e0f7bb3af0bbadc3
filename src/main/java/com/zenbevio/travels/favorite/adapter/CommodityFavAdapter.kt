/*
 * Binds one favourite item to the commodity layout, showing the toggle only in edit mode, setting
 * its selection from the item, striking through the old price and loading the image with Glide
 * tied to the given fragment.
 */
package com.zenbevio.travels.favorite.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import app.util.GlideHelper

class CommodityFavAdapter(
	val fragment: Fragment
) : BaseFavListAdapter<BaseFavBean>(R.layout.tra_item_commodity_fav) {

	override fun convert(holder: BaseViewHolder, item: BaseFavBean) {
		val toggle: ImageView = holder.getView(R.id.iv_toggle)
		val img: ImageView = holder.getView(R.id.img)
		val tvCurrPrice: TextView = holder.getView(R.id.tv_curr_price)
		val tvOldPrice: TextView = holder.getView(R.id.tv_old_price)
		val tvTitle: TextView = holder.getView(R.id.tv_title)

		toggle.visibility = if (editMode) View.VISIBLE else View.GONE
		toggle.isSelected = item.isSelect == true

		// 给TextView加中划线（画笔的相关设置）
		val paint = tvOldPrice.getPaint()
		// Assigning flags replaces all earlier paint flags, so anti-aliasing is set again
		// alongside the strike-through.
		paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

		GlideHelper.withSupportFragment(fragment)
			.load("")
			.into(img)
	}
}
