package com.zenbevio.commonlib.views

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R

/** One line of text per item (CommonSelectDialog's choices). */
class CommonSelectAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_item, item)
    }
}
