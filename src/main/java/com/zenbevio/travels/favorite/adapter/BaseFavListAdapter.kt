/*
 * Base list adapter for favourite items. It holds an edit-mode flag read by subclasses, registers
 * the toggle for child clicks, and gathers the selected items.
 */
package com.zenbevio.travels.favorite.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean

abstract class BaseFavListAdapter<T: BaseFavBean>(
    @LayoutRes resLayout: Int
) : BaseQuickAdapter<T, BaseViewHolder>(resLayout), LoadMoreModule {

	var editMode = false

    init {
        addChildClickViewIds(R.id.iv_toggle)
    }

    /**
     * A null isSelect counts as unselected. The result is a new list in data order.
     */
    fun getSelectedItems(): List<T> {
        return mutableListOf<T>().apply {
            addAll(data.filter { it.isSelect == true })
        }
    }

    fun setEditModeAndRefresh(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }
}
