/*
 * Binds one favourite item to the butler layout: convert shows the toggle only in edit mode, marks
 * its selection from the item, and loads the image through Glide tied to the given fragment.
 */
package com.zenbevio.travels.favorite.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import com.zenbevio.travels.view.TagCloudView
import app.util.GlideHelper

class ButlerFavAdapter(
	val fragment: Fragment
) : BaseFavListAdapter<BaseFavBean>(R.layout.tra_item_butler_fav) {

	override fun convert(holder: BaseViewHolder, item: BaseFavBean) {
		val toggle: ImageView = holder.getView(R.id.iv_toggle)
		val img: ImageView = holder.getView(R.id.img)
		val tvGalleryNum: TextView = holder.getView(R.id.tv_gallery_num)
		val tvServiceNum: TextView = holder.getView(R.id.tv_service_num)
		val tvTitle: TextView = holder.getView(R.id.tv_title)
		val tagCloudView: TagCloudView = holder.getView(R.id.tag)
		val tvProfile: TextView = holder.getView(R.id.tv_profile)

		// Visibility and selection are set on every bind because recycled rows may still carry the
		// previous item's state.
		toggle.visibility = if (editMode) View.VISIBLE else View.GONE
		toggle.isSelected = item.isSelect == true

		GlideHelper.withSupportFragment(fragment)
			.load("")
			.into(img)
	}
}
