/*
 * Lists provinces, each with its own three-column grid of cities, and keeps a single city selected
 * across all provinces. A city tap clears every city's isSelect in data and marks the tapped one.
 * It then refreshes both levels and reports the province name, city name and id to the optional
 * listener set by setCityListener.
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

class TraGWAdapter (private val mContext: Context, data: MutableList<Other>? = null) :
    BaseQuickAdapter<Other, BaseViewHolder>(R.layout.tra_gw_item, data) {

    private var cityListener: OnCityClickListener? = null

    override fun convert(holder: BaseViewHolder, item: Other) {
        holder.getView<LinearLayout>(R.id.llGW).visibility = View.VISIBLE
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val rvCity = holder.getView<RecyclerView>(R.id.rvCity)
        tvTitle.text = item.province_name
        rvCity.layoutManager = GridLayoutManager(mContext, 3)
        // Each bind builds a new inner adapter over a copied list. The copy holds the same City
        // objects, so flags changed through data show up in the grid.
        val cityAdapter = TraCityAdapter(mContext,data = item.city_list.toMutableList())
        rvCity.adapter = cityAdapter
        cityAdapter.setOnItemClickListener{adapter, view, position ->
            resetCitySelection()
            val city = adapter.getItem(position) as City
            city.isSelect = true
            cityAdapter.notifyDataSetChanged()
            // Rebinding every province row is what clears the checks shown in other provinces'
            // grids.
            notifyDataSetChanged()

            cityListener?.onCitySelected(item.province_name, city.destination_name, city.id)
        }
        holder.getView<CheckBox>(R.id.cbCityName).text = item.province_name
    }

    private fun resetCitySelection() {
        for (other in data) {
            for (city in other.city_list) {
                city.isSelect = false
            }
        }
    }

    fun setCityListener(onClickItemListener: OnCityClickListener) {
        cityListener = onClickItemListener
    }

    interface OnCityClickListener {
        fun onCitySelected(provinceName: String, cityName: String, cityId: Int)
    }

}
