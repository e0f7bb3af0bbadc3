/*
 * Handles taps on goods items inside a detail list row: an item with a positive good_id opens that
 * goods' detail page, otherwise the set-meal gift page of the row's entity is opened.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.bean.MatchGoods
import com.zenbevio.mall.bean.SetMealBean

class GoodsDetailItemClickListener(private val recyclerView: RecyclerView, private val goodsAdapter: GoodsDetailAdapter,
                                   private val holder: BaseViewHolder, private val entity: MultiItemEntity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every item of the clicked adapter must be a MatchGoods, or this cast throws.
        val matchGoods = adapter.data[position] as MatchGoods
        if (matchGoods.good_id > 0) {
            Navigator.openGoodsDetail(recyclerView.context, matchGoods.good_id)
        } else {
            // Reached for a good_id of zero or below; the row entity must then be a SetMealBean,
            // or the cast throws.
            Navigator.openSetMealGift(recyclerView.context, (entity as SetMealBean).goods_id)
        }
    }
}
