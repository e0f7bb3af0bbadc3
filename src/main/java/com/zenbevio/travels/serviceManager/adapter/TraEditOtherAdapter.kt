/*
 * Binds the same specification row layout but leaves deletion to the host through the library's
 * child-click mechanism. Each bind swaps the fields' text watchers so that edits write into the
 * bound SpecificationX, and the two watcher classes are also reused by TraAddServiceAdapter.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.SpecificationX
import app.media.InputFilterHelper

class TraEditOtherAdapter(data: MutableList<SpecificationX>? = null) :
    BaseQuickAdapter<SpecificationX, BaseViewHolder>(R.layout.tra_add_service_item, data) {

    init {
        // Registers ivDel for the adapter's child-click callback, so the host decides what a tap
        // on the delete icon does.
        addChildClickViewIds(R.id.ivDel)
    }

    override fun convert(holder: BaseViewHolder, item: SpecificationX) {
        val nameEdit = holder.getView<EditText>(R.id.etSpecificationName)
        val priceEdit = holder.getView<EditText>(R.id.etSpecificationPrice)
        InputFilterHelper.applyFilters(priceEdit)
        // Detach the watchers of the previously bound item before filling in the new values
        if (nameEdit.getTag() != null && nameEdit.getTag() is TextWatcher) {
            nameEdit.removeTextChangedListener(nameEdit.getTag() as TextWatcher)
            priceEdit.removeTextChangedListener(priceEdit.getTag() as TextWatcher)
        }
        nameEdit.setText(item.specification_name)
        priceEdit.setText(item.specification_price)
        val nameWatcher = SpecificationNameWatcher(item)
        val priceWatcher = SpecificationPriceWatcher(item)
        nameEdit.addTextChangedListener(nameWatcher)
        priceEdit.addTextChangedListener(priceWatcher)
        // The tags keep the current watchers so the next bind of this recycled row can find and
        // detach them.
        priceEdit.setTag(priceWatcher)
        nameEdit.setTag(nameWatcher)
    }

    /**
     * Copies the field's full text into specification_name on every change, so the item always
     * matches what is shown; with a null item the change is ignored.
     */
    class SpecificationNameWatcher(var item: SpecificationX?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            item?.specification_name = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * Stores the price field's text, as typed, into specification_price on every change; a null
     * item ignores it.
     */
    class SpecificationPriceWatcher(var item: SpecificationX?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            item?.specification_price = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

}
