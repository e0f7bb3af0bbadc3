/*
 * Binds one favourite item to the store layout, showing the toggle only in edit mode, marking it
 * from the item's selection and loading the image with Glide tied to the given fragment.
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

class StoreFavAdapter(
    val fragment: Fragment
) : BaseFavListAdapter<BaseFavBean>(R.layout.tra_item_store_fav) {

    override fun convert(holder: BaseViewHolder, item: BaseFavBean) {
        val toggle: ImageView = holder.getView(R.id.iv_toggle)
        val img: ImageView = holder.getView(R.id.img)
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvDes: TextView = holder.getView(R.id.tv_des)


        // Set on every bind so a recycled row never keeps the previous item's toggle state.
        toggle.visibility = if (editMode) View.VISIBLE else View.GONE
        toggle.isSelected = item.isSelect == true

        GlideHelper.withSupportFragment(fragment)
            .load("")
            .into(img)
    }
}
