/*
 * Lists provinces, each with a three-column city grid, like TraGWAdapter but without a listener.
 * Tapping an unselected city clears isSelect on every city in every province and marks the tapped
 * one. It then rebinds all province rows, which builds fresh grids that show the new flags.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.City
import com.zenbevio.travels.bean.Other

class TraOtherCityAdapter(private val mContext: Context, data: MutableList<Other>? = null) :
    BaseQuickAdapter<Other, BaseViewHolder>(R.layout.tra_other_city_item, data) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: Other) {
        holder.getView<LinearLayout>(R.id.llGW).visibility = View.VISIBLE
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val rvCity = holder.getView<RecyclerView>(R.id.rvCity)
        tvTitle.text = item.province_name
        rvCity.layoutManager = GridLayoutManager(mContext, 3)
        val cityAdapter = TraCityAdapter(mContext, data = item.city_list.toMutableList())
        rvCity.adapter = cityAdapter
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            val city = adapter.getItem(position) as City
            // Tapping the already selected city changes no flags and skips the refresh.
            if (!city.isSelect) {
                data.forEach { other -> other.city_list.forEach { it.isSelect = false } }
                city.isSelect = true
                notifyDataSetChanged()
            }
            // Holds the index within the tapped province's list, so equal values can come from
            // different provinces.
            selectedPosition = position
        }
        holder.getView<CheckBox>(R.id.cbCityName).text = item.province_name
    }

}
