/*
 * Shows each gift's title, its available count and an editable amount field. Edits go through a
 * SumTextWatcher, which limits the value and stores it on the item. The watcher is kept in the
 * EditText's tag so that a rebind can remove the old one before it adds the new one.
 */
package com.zenbevio.travels.financial.adapter

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeGiveResponse
import com.google.android.material.internal.TextWatcherAdapter

/***
 * 封赠献小礼
 */
class ConsumeGiveAwayAdapter(data: MutableList<ConsumeGiveResponse>? = null) :
    BaseQuickAdapter<ConsumeGiveResponse, BaseViewHolder>(R.layout.tra_item_consume_give, data) {
    init {
        addChildClickViewIds(R.id.tv_sub, R.id.tv_add)
    }

    override fun convert(holder: BaseViewHolder, item: ConsumeGiveResponse) {
        // Holders are never recycled, so each row keeps its own EditText and watcher.
        holder.setIsRecyclable(false)
        val editText = holder.getView<EditText>(R.id.ev_sum)
        holder.setText(R.id.tv_name_sub, "x" + item.sum)
            .setText(R.id.tv_name, item.gift_title)
         editText.setText(item.input.toString())
        // Without this removal, a rebound field would keep an earlier watcher, and every edit
        // would also update that watcher's item.
        val tag = editText.tag
        if (tag is TextWatcherAdapter) {
            editText.removeTextChangedListener(tag)
        }
        SumTextWatcher(editText, item).let {
            editText.addTextChangedListener(it)
            editText.tag = it
        }


    }
}
