/*
 * Binds one favourite item to the line layout: the toggle follows edit mode and the item's
 * selection, and two Glide requests tied to the given fragment fill the main image and a
 * circle-cropped avatar.
 */
package com.zenbevio.travels.favorite.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import app.util.GlideHelper

class LineFavAdapter(
	val fragment: Fragment
) : BaseFavListAdapter<BaseFavBean>(R.layout.tra_item_line_fav) {
	override fun convert(holder: BaseViewHolder, item: BaseFavBean) {
		val toggle: ImageView = holder.getView(R.id.iv_toggle)
		val imgAvatar: ImageView = holder.getView(R.id.img_avatar)
		val tvNickname: TextView = holder.getView(R.id.tv_nickname)
		val img: ImageView = holder.getView(R.id.img)
		val tvPrice: TextView = holder.getView(R.id.tv_price)
		val tvTitle: TextView = holder.getView(R.id.tv_title)
		val tvDest: TextView = holder.getView(R.id.tv_dest)
		val tvMealNum: TextView = holder.getView(R.id.tv_meal_num)
		val tvServiceType: TextView = holder.getView(R.id.tv_service_type)

		// Both values are reset on each bind because rows are recycled; a null isSelect shows as
		// unselected.
		toggle.visibility = if (editMode) View.VISIBLE else View.GONE
		toggle.isSelected = item.isSelect == true

		GlideHelper.withSupportFragment(fragment)
			.load("")
			.into(img)

		// circleCrop clips the avatar to a circle before it is shown.
		GlideHelper.withSupportFragment(fragment)
			.load("")
			.circleCrop()
			.into(imgAvatar)
	}
}
