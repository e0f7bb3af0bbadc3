/*
 * Shows a plain list of strings in a RecyclerView, one inflated row per string with the text put
 * into that row's content view. Assigning data replaces the whole list and redraws every row, so
 * callers hand over a new list rather than editing one in place.
 */
package com.zenbevio.video.activity.circle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.video.R

/**
 * 圈子首页列表：每项显示一条圈子内容
 */
class CircleMainAdapter : RecyclerView.Adapter<CircleMainAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Setting the list redraws every row. */
    var data: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.vo_item_circle_main, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If the inflated row has no tv_cir_content view, findViewById gives null and the row is
        // left without text.
        holder.itemView.findViewById<TextView>(R.id.tv_cir_content)?.text = data[position]
    }

    override fun getItemCount(): Int = data.size
}
