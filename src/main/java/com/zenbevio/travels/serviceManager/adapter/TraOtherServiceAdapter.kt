/*
 * Shows each Specification as a collapsible section whose expanded body is a nested RecyclerView
 * listing its SpecificationX entries. The expanded state lives in each item's isSelect field, so
 * it stays with the data rather than with a recycled view. Tapping the state label flips that
 * field, calls the OpenListener, then rebinds the whole list. The showPrice flag is handed to each
 * nested adapter at bind time, so setShowPrice takes effect only for rows bound after it is
 * called.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.bean.SpecificationX

/**
 * The incoming list is copied into a new mutable list, so later changes to the caller's list are
 * not seen by the adapter.
 */
class TraOtherServiceAdapter(mContext: Context, data: List<Specification>? = null):BaseQuickAdapter<Specification,BaseViewHolder>(R.layout.tra_other_service_item, data?.toMutableList()) {
    private var itemClickListener: ItemClickListener? = null
    /**
     * Read only inside convert, so changing it alone does not redraw rows that are already bound.
     */
    private var showPrice:Boolean = false;
    private var  openListener : OpenListener? = null


   override fun convert(holder: BaseViewHolder, item: Specification) {
       holder.getView<LinearLayout>(R.id.llGW).visibility = View.VISIBLE
       val tvTitle = holder.getView<TextView>(R.id.tvTitle)
       val rvCity = holder.getView<RecyclerView>(R.id.rvCity)
       val tvState = holder.getView<TextView>(R.id.tvState)
       tvTitle.text = item.package_type+"服务"
       // The label text, label color and nested list visibility are all driven by this one flag.
       if (item.isSelect){
           tvState.text = "收起"
           rvCity.visibility = View.VISIBLE
           tvState.setTextColor(Color.parseColor("#006AEF"))
       }else{
           rvCity.visibility = View.GONE
           tvState.text = "展开"
           tvState.setTextColor(Color.parseColor("#7A8087"))
       }
       // Toggles the item's expanded state, ignoring clicks within 600 ms of the last one
       tvState.setOnClickListener(object : View.OnClickListener {
           override fun onClick(v: View) {
               val currentTime = System.currentTimeMillis()
               if (currentTime - getLastClickTime(tvState) > 600) {
                   setLastClickTime(tvState, System.currentTimeMillis())
                   // The model is changed first so the listener and the rebind below both see the
                   // new state.
                   item.isSelect = !item.isSelect
                   openListener?.onToggled()
                   // Rebinds every row, not just this one, which also rebuilds every nested
                   // adapter.
                   notifyDataSetChanged()
               }
           }
       })
       var specification_list: MutableList<SpecificationX>? = item.specification_list.toMutableList()
       rvCity.layoutManager = LinearLayoutManager(context)
       // A new nested adapter is built on each bind, taking the showPrice value current at that
       // moment.
       var traOtherServiceItemAdapter = TraOtherServiceItemAdapter(context,showPrice,specification_list)
       rvCity.adapter = traOtherServiceItemAdapter
   }

    fun setShowPrice(show: Boolean){
        showPrice=show;
    }


    fun setItemClickListener( onClickItemListener: ItemClickListener) {
        this.itemClickListener = onClickItemListener
    }

    interface ItemClickListener {
         fun onItemClick(uuid: String, status: String, i: Int)
    }

    fun setOpenListener(openListener: OpenListener) {
        this.openListener = openListener
    }

    interface OpenListener {
        fun onToggled()
    }
}
