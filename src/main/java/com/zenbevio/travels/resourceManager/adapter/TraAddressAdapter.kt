/*
 * Binds each address row to its province name and selection state, switching the row's background
 * and check icon between a selected and an unselected look.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.TraAddressBeanItem

class TraAddressAdapter(data: MutableList<TraAddressBeanItem>? = null) :
    BaseQuickAdapter<TraAddressBeanItem, BaseViewHolder>(R.layout.tra_address_item, data) {

    override fun convert(
        holder: BaseViewHolder,
        item: TraAddressBeanItem) {
        holder.getView<TextView>(R.id.cbAddressTitle).text = item.province_name
        val backgroundView = holder.getView<LinearLayout>(R.id.llAddressBg)
        // A null isSelect counts as unselected.
        val isSelect = item.isSelect ?: false
        holder.getView<CheckBox>(R.id.cbAddressTitle).isChecked = isSelect
        val selectIcon = holder.getView<ImageView>(R.id.ivSelect)
        // Both branches set the background and the icon because recycled rows keep the previous
        // row's look; INVISIBLE rather than GONE keeps the icon's space, so the row does not
        // shift.
        if (isSelect){
            backgroundView.setBackgroundResource(R.mipmap.tra_icon_address_bg)
            selectIcon.visibility = View.VISIBLE
        }else{
            backgroundView.setBackgroundColor(Color.parseColor("#F5F6F7"))
            selectIcon.visibility = View.INVISIBLE
        }
    }

}
