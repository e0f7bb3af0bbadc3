/*
 * Binds one row per specification with its name, price and a count between minus and plus buttons.
 * Each tap is debounced per button and reads the current count back from the on-screen text. It
 * then stores the new value in the Specification's specification_num and calls the change
 * listener, which TraAddSpecificationAdapter relays to its own listener. The minus button does
 * nothing at 0 and the plus button does nothing at 99.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.Specification
import app.util.getLastClickTime
import app.util.setLastClickTime

class TraAddSpecificationItemAdapter(
    private val mContext: Context,
    data: MutableList<Specification>
) : BaseQuickAdapter<Specification, BaseViewHolder>(R.layout.tra_add_specification_item_item, data) {
    private var changeListener: SpecificationChangeListener? = null

    override fun convert(holder: BaseViewHolder, item: Specification) {
        holder.getView<CheckBox>(R.id.cbSpecificationName).text = item.specification_name
        holder.getView<CheckBox>(R.id.cbSpecificationPrice).text = item.specification_price
        //减按钮事件监听
        val ivSubCount = holder.getView<ImageView>(R.id.iv_sub_count)
        //加按钮事件监听
        val ivAddCount = holder.getView<ImageView>(R.id.iv_add_count)
        val tvCount = holder.getView<TextView>(R.id.tvEditCount)
        // The count comes from the bean here, but the click handlers read it back from this text,
        // so the two must stay in step.
        tvCount.text = item.specification_num.toString()

        // Fresh listeners are attached on each bind, replacing those of any earlier item this
        // recycled row showed, so taps always change the item now on screen.
        ivSubCount.setOnClickListener(SubCountClickListener(ivSubCount, this, tvCount, item))
        ivAddCount.setOnClickListener(AddCountClickListener(ivAddCount, this, tvCount, item))
    }

    fun setOnServiceChangeListener(onServiceChangeListener: SpecificationChangeListener) {
        changeListener = onServiceChangeListener
    }

    interface SpecificationChangeListener {
        fun onChange()
    }

    private class SubCountClickListener(
        private val clickedView: View,
        private val adapter: TraAddSpecificationItemAdapter,
        private val countView: TextView,
        private val specification: Specification
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = clickedView.getLastClickTime()
            // A tap on the same button within 600 ms of the last accepted one is ignored; the
            // accepted time is kept on the view through setLastClickTime.
            if (currentTimeMillis - lastClickTime > 600) {
                //记录本次点击时间
                clickedView.setLastClickTime(System.currentTimeMillis())
                val culCount = countView.text.toString()
                val countInt = Integer.parseInt(culCount)
                // At 0 the tap is ignored and no change is reported; for example, text "3" becomes
                // "2", specification_num is set to 2 and then onChange fires.
                if (countInt != 0) {
                    val tempCount = countInt - 1
                    countView.text = tempCount.toString()

                    specification.specification_num = tempCount
                    adapter.changeListener?.onChange()
                }
            }
        }
    }

    private class AddCountClickListener(
        private val clickedView: View,
        private val adapter: TraAddSpecificationItemAdapter,
        private val countView: TextView,
        private val specification: Specification
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = clickedView.getLastClickTime()
            // The same 600 ms debounce as the minus button, tracked separately on the plus
            // button's own view.
            if (currentTimeMillis - lastClickTime > 600) {
                //记录本次点击时间
                clickedView.setLastClickTime(System.currentTimeMillis())
                val culCount = countView.text.toString()
                val countInt = Integer.parseInt(culCount)
                // At 99 the tap is ignored; for example, "98" becomes "99" and is written to
                // specification_num before onChange fires.
                if (countInt != 99) {
                    val tempCount = countInt + 1
                    countView.text = tempCount.toString()

                    specification.specification_num = tempCount
                    adapter.changeListener?.onChange()
                }
            }

        }

    }

}
