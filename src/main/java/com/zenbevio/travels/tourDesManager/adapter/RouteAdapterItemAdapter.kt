/*
 * Lists the guides attached to one route, binding only an avatar image per row through Glide with
 * the hosting RecyclerView's context. The row layout and the list come from the constructor and
 * are handled by MultiLayoutRecyclerAdapter.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.Guide
import com.zenbevio.travels.bean.RouteBeanItem

class RouteAdapterItemAdapter(
    private val recyclerView: RecyclerView,
    layoutId: Int,
    context: Context?,
    dataList: MutableList<Guide>,
    private val manager: LinearLayoutManager,
    private val item: RouteBeanItem
) : MultiLayoutRecyclerAdapter<Guide>(
    layoutId,
    context, dataList
) {


    override fun onBindItemView(holder: MultiLayoutViewHolder?, t: Guide?, position: Int) {
        // A missing holder or image view skips the load, and a null guide hands Glide a null
        // avatar.
        holder?.getView<ImageView>(R.id.iv_img)?.let { iv ->
            Glide
                .with(recyclerView.context)
                .load(t?.avatar)
                .into(iv)
        }
    }
}
