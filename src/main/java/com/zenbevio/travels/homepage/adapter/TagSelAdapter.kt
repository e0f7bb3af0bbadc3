/*
 * Shows selected tags, each with its own background drawable and a delete icon whose taps are
 * reported as child clicks.
 */
package com.zenbevio.travels.homepage.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.LabelBean
import com.zenbevio.travels.R

class TagSelAdapter : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.tra_item_homepage_tag_sel) {

    init {
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: LabelBean) {
        val tv: TextView = holder.getView(R.id.tv_tag)
        tv.text = item.label
        // The background comes from the item, so each tag can carry its own drawable.
        tv.background = item.drawable
    }


}
