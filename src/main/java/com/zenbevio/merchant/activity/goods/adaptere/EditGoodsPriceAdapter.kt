/*
 * Edits the price, original price and inventory of each specification row, writing what is typed
 * straight back into the row's SpecificationPriceItemBean and reporting which field changed
 * through changeListener. Each of the three EditTexts in a row gets one TextWatcher, created once
 * and stored on the view, which is attached only while that field has focus and is detached when
 * focus leaves. The row index travels through the view tag: bindWatcher stores it at bind time,
 * the focus listener copies it into position, and the watcher reads data[position -
 * headerLayoutCount]. focusView and focusId mark the field being typed in, so one shared position
 * serves all rows.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.SpecificationPriceItemBean
import app.callback.TextWatcherAdapter2
import app.util.TextFormat
import app.util.setSelectionEnd

/**
 *   @desc : 规格，价格列表适配器
 */
class EditGoodsPriceAdapter(data: MutableList<SpecificationPriceItemBean>? = null) :
    BaseQuickAdapter<SpecificationPriceItemBean, BaseViewHolder>(R.layout.mer_item_edit_goods_prices, data) {

    // 当前改变的view id
    private var focusId = 0
    /**
     * Called with 1 after a price edit, 2 after an original-price edit and 3 after an inventory
     * edit.
     */
    private var changeListener: ((type: Int) -> Unit)? = null
    var focusView: EditText? = null
        private set

    //记录位置
    private var position = 0

    override fun convert(holder: BaseViewHolder, item: SpecificationPriceItemBean) {
        // An empty subName shows mainName alone; otherwise the two names are joined with 、.
        if (TextUtils.isEmpty(item.subName)) holder.setText(R.id.tv_specification_name, item.mainName)
        else holder.setText(R.id.tv_specification_name, "${item.mainName}、${item.subName}")
        // The number is the adapter position, which includes header rows: with one header the
        // first data row shows 1, and with none it shows 0.
        val specificationName = "规格${holder.adapterPosition}"
        holder.setText(R.id.tv_specification_number_name, specificationName)
        // Watchers are bound before the fields are filled, so the tag already names this row. A
        // watcher is attached only while its field has focus, so the setText calls below do not
        // reach the watcher of an unfocused field.
        bindWatcher(holder.getView(R.id.et_price), holder.adapterPosition)
        bindWatcher(holder.getView(R.id.et_inventory), holder.adapterPosition)
        bindWatcher(holder.getView(R.id.et_origin_price), holder.adapterPosition)

        // A null value clears the field instead of leaving the text of the row this view showed
        // last.
        if (item.price != null) {
            holder.setText(R.id.et_price, TextFormat.formatMoney(item.price!!))
        } else {
            holder.setText(R.id.et_price, "")
        }

        if (item.inventory != null) {
            holder.setText(R.id.et_inventory, item.inventory.toString())
        } else {
            holder.setText(R.id.et_inventory, "")
        }

        if (item.originPrice != null) {
            holder.setText(R.id.et_origin_price, TextFormat.formatMoney(item.originPrice!!))
        } else {
            holder.setText(R.id.et_origin_price, "")
        }
    }

    //保留两位小数
    private fun createTextWatcher(): TextWatcherAdapter2 {
        return object : TextWatcherAdapter2() {
            /**
             * Truncates input to two decimals. For "12.345" the dot is at 2, which is below 6 - 3
             * = 3, so the text becomes "12.34". That setText runs this method again; now 2 is not
             * below 5 - 3, so the second pass stores the value, and the first pass returns early.
             */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val value = s.toString()
                if (value.contains(".")) {
                    if (value.indexOf(".") < value.length - 3) {
                        val result = value.substring(0, value.indexOf(".") + 3)
                        focusView?.setText(result)
                        focusView?.setSelectionEnd()
                        return
                    }
                }
                // position holds the adapter position, which counts header rows, so
                // headerLayoutCount is subtracted to index data.
                val item = data[position - headerLayoutCount]
                when (focusId) {
                    R.id.et_price -> {//价格
                        item.price = parsePrice(value, item)
                        changeListener?.invoke(1)
                    }
                    R.id.et_inventory -> {//库存
                        if (!TextUtils.isEmpty(value)) {
                            // Empty text stores null, which convert shows as an empty field.
                            item.inventory = value.toInt()
                        } else {
                            item.inventory = null
                        }
                        changeListener?.invoke(3)
                    }
                    R.id.et_origin_price -> {//原价
                        item.originPrice = parsePrice(value, item)
                        changeListener?.invoke(2)
                    }
                }
            }
        }
    }

    /**
     * The first bind of an EditText stores the row position in its tag, keeps its watcher under
     * the view's own id as key and installs the focus listener. Later binds of a recycled view
     * only refresh the tag, and if that view has focus they also refresh position, so typing keeps
     * going to the row now shown.
     */
    private fun bindWatcher(editText: EditText, position: Int) {
        if (editText.tag == null) {
            editText.tag = position
            editText.setTag(editText.id, createTextWatcher())
            editText.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    this.position = v.tag as Int
                    if (hasFocus) {
                        focusView = v as EditText
                        focusId = v.id
                        v.addTextChangedListener(v.getTag(v.id) as TextWatcherAdapter2)
                    } else {
                        v as EditText
                        v.removeTextChangedListener(v.getTag(v.id) as TextWatcherAdapter2)
                    }
                }
        } else {
            editText.tag = position
            if (editText.hasFocus()) this.position = position
        }
    }

    private fun parsePrice(value: String, bean: SpecificationPriceItemBean): Double? {
        var price: Double? = null
        if (!TextUtils.isEmpty(value)) {
            price = try {
                value.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return price
    }

    fun setChangeListener(listener: (type: Int) -> Unit) {
        changeListener = listener
    }

}
