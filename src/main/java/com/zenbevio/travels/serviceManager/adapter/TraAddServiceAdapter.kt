/*
 * Binds editable specification rows whose name and price fields write straight back into each
 * SpecificationX, using the watcher classes from TraEditOtherAdapter kept in each field's tag. A
 * delete icon removes the item from the list and from holderMap, then rebinds all rows.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.SpecificationX
import app.util.getLastClickTime
import app.util.setLastClickTime
import java.util.HashMap

class TraAddServiceAdapter(mContext: Context?, data: MutableList<SpecificationX>? = null) :
    BaseQuickAdapter<SpecificationX, BaseViewHolder>(R.layout.tra_add_service_item, data) {
    /**
     * Maps each item to the holder it was last bound to; entries are added in convert and dropped
     * on delete, and nothing here reads them.
     */
    private var holderMap: HashMap<SpecificationX, BaseViewHolder> = hashMapOf()
    private var mContext: Context? = mContext


    override fun convert(holder: BaseViewHolder, item: SpecificationX) {
        val nameEdit = holder.getView<EditText>(R.id.etSpecificationName)
        val priceEdit = holder.getView<EditText>(R.id.etSpecificationPrice)
        val delView = holder.getView<ImageView>(R.id.ivDel)
        // The recycled row's watchers are detached before its fields take this item's text, and
        // new ones then write what is typed into this item.
        if (nameEdit.tag is TextWatcher) {
            nameEdit.removeTextChangedListener(nameEdit.tag as TextWatcher)
            priceEdit.removeTextChangedListener(priceEdit.tag as TextWatcher)
        }
        nameEdit.setText(item.specification_name)
        priceEdit.setText(item.specification_price)
        nameEdit.tag = TraEditOtherAdapter.SpecificationNameWatcher(item).also { nameEdit.addTextChangedListener(it) }
        priceEdit.tag = TraEditOtherAdapter.SpecificationPriceWatcher(item).also { priceEdit.addTextChangedListener(it) }

        delView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(delView) > 600) {
                    setLastClickTime(delView, System.currentTimeMillis())
                    // After a 600 ms debounce on this icon, the item is removed by identity from
                    // the list and the map, and every row is redrawn.
                    data.remove(item)
                    holderMap.remove(item)
                    notifyDataSetChanged()
                }
            }
        })
        holderMap[item]=holder
    }

}
