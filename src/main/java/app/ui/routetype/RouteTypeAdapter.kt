/*
 * Adapter that shows route categories as checkboxes, where only the row at selectedPosition is
 * checked and shows its state icon. getView reuses rows through a ViewHolder2 stored in the view
 * tag, and setSelectedPosition moves the selection and redraws the list.
 */
package app.ui.routetype

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem

/**
 * 筛选的adapter
 */
class RouteTypeAdapter : BaseAdapter {

    constructor(mList: MutableList<RoutecategoryBeanItem>) : super() {
        // Keeps the caller's list reference. It replaces the empty ArrayList from the property
        // initializer, which runs before this body.
        routeItems = mList
    }

    /**
     * Starts at 0, so the first row appears selected before setSelectedPosition is ever called.
     */
    private var selectedPosition =  0
    private var routeItems:MutableList<RoutecategoryBeanItem> = ArrayList()

    override fun getItem(position: Int): RoutecategoryBeanItem = routeItems[position]

    override fun getCount(): Int = routeItems.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder : ViewHolder2
        val view:View
        if(convertView == null){
            view=View.inflate(parent?.context,R.layout.tra_xl_type_item,null)
            holder=ViewHolder2(view)
            view.tag=holder
        }else{
            view = convertView
            holder = view.tag as ViewHolder2
        }
        val item=routeItems[position]

        holder.checkBox.text=item.category_name
        // Both branches set the state because a recycled row may still show another position's
        // selection.
        if (selectedPosition == position){
            holder.checkBox.isChecked=true
            holder.stateIcon.visibility = View.VISIBLE
        }else{
            holder.checkBox.isChecked=false
            holder.stateIcon.visibility = View.INVISIBLE
        }


        return view
    }

    fun setSelectedPosition(position: Int){
        selectedPosition=position
        notifyDataSetChanged()
    }

    //绑定view
    internal class ViewHolder2(view: View){
        var checkBox = view.findViewById<CheckBox>(R.id.cbXlType)
        var stateIcon = view.findViewById<ImageView>(R.id.ivState)
    }

    /**
     * Ids are plain positions, so they change when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
