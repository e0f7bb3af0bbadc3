/*
 * Binds skill labels into text chips whose text colour, background and selected state all follow
 * each item's isSel flag.
 */
package com.zenbevio.travels.homepage.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.SkillLabelBean
import com.zenbevio.travels.R

class SkillAdapter constructor(list: List<SkillLabelBean>) : BaseQuickAdapter<SkillLabelBean, BaseViewHolder>(R.layout.tra_item_homepage_skill, list.toMutableList()) {


    override fun convert(holder: BaseViewHolder, item: SkillLabelBean) {
        val tv: TextView = holder.getView(R.id.tv_skill)
        if (item.isSel) {
            tv.setTextColor(item.selTextColor)
            tv.background = item.selDrawable
        } else {
            tv.setTextColor(item.textColor)
            tv.background = item.drawable
        }

        tv.text = item.label.service_name
        // Also marks the view as selected, so state-based drawables or colours in the layout match
        // isSel.
        tv.setSelected(item.isSel)
    }


}
