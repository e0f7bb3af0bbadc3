/*
 * Shows a fixed list of tags, each drawn in a colour that the constructor works out for its
 * position.
 */
package com.zenbevio.travels.homepage.adapter

import android.util.SparseIntArray
import android.widget.TextView
import app.util.TagColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.LabelBean
import com.zenbevio.travels.R

class TagAdapter constructor(list: List<LabelBean>) : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.tra_item_homepage_tag, list.toMutableList()) {

    /**
     * Maps list index to text colour and is filled only from the constructor list.
     * SparseIntArray.get returns 0 for a missing key.
     */
    private val colors = SparseIntArray()

    init {
        val size = list.size
        for (i in 0 until size) {
            // Uses the item's color when it is not null and otherwise parses its rbg value through
            // TagColors.
            colors.put(i, list[i].color ?: TagColors.parseTagColor(list[i].rbg))
        }

    }


    override fun convert(holder: BaseViewHolder, item: LabelBean) {
        val tv: TextView = holder.getView(R.id.tv_tag)
        tv.text = item.label
        // The colour is looked up by adapter position, so colours stay tied to the order of the
        // original list.
        tv.setTextColor(colors.get(holder.adapterPosition))
    }


}
