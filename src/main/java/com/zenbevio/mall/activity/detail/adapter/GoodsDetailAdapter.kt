/*
 * Extends the shared goods detail adapter with shop, welfare and set-meal rows. The base class
 * binds each row first, then each view type is filled from its bean, and text, image and video
 * rows read their content from whichever bean carries it. Set-meal rows hold a nested horizontal
 * list whose clicks go to a listener that is given this adapter and the row's holder.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.getProxyUrl
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.DetailBodyBean
import com.zenbevio.mall.bean.DetailItemBean
import com.zenbevio.mall.bean.DetailShopBean
import com.zenbevio.mall.bean.DetailWelfareSBean
import com.zenbevio.mall.bean.SetMealBean
import com.zenbevio.malllib.base.BaseGoodsDetailAdapter
import com.zenbevio.malllib.bean.GoodsDetailResponse

/**
 * 商品详情列表: the description rows of the base adapter, plus shop (6), welfare (12) and
 * set-meal (14) rows.
 */
open class GoodsDetailAdapter(data: MutableList<MultiItemEntity>? = null) : BaseGoodsDetailAdapter(data) {

    init {
        addItemType(TYPE_SHOP, R.layout.mall_item_goods_detail_shop)
        addItemType(TYPE_WELFARE, R.layout.mall_item_goods_detail_welfare)
        addItemType(TYPE_SET_MEAL, R.layout.mall_item_goods_detail_set_meal)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        super.convert(holder, item)
        when (holder.itemViewType) {
            TYPE_DES_TITLE, TYPE_DES_TEXT, TYPE_TEXT -> holder.setText(R.id.tv_content, contentOf(item))
            TYPE_IMG -> Glide.with(context).load(contentOf(item)).into(holder.getView<ImageView>(R.id.iv_img))
            TYPE_VIDEO -> bindVideo(holder, item)
            TYPE_SHOP -> {
                // These casts rely on each item's class matching the view type it was added under.
                item as DetailShopBean
                holder.setText(R.id.tv_shop_name, item.store_name)
                Glide.with(context).load(item.store_logo).into(holder.getView<ImageView>(R.id.iv_shop_icon))
            }
            TYPE_WELFARE -> {
                item as DetailWelfareSBean
                Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.iv_welfare))
                // Each profit becomes its own line; a null list gives an empty text.
                holder.setText(R.id.tv_welfare_content, item.profits?.joinToString("\n") ?: "")
                // A new toggle listener is set on every bind, built from the open button, the
                // welfare text and this row's holder.
                holder.getView<android.view.View>(R.id.tv_open).setOnClickListener(
                    ExpandToggleClickListener(holder.getView(R.id.tv_open), holder.getView(R.id.tv_welfare_content), holder)
                )
            }
            TYPE_SET_MEAL -> bindSetMeal(holder, item as SetMealBean)
        }
    }

    /**
     * Only the three bean types carry content; any other item yields an empty string, which the
     * text rows then show as blank.
     */
    private fun contentOf(item: MultiItemEntity): String = when (item) {
        is GoodsDetailResponse -> item.content
        is DetailBodyBean -> item.content
        is DetailItemBean -> item.content
        else -> ""
    }

    private fun bindVideo(holder: BaseViewHolder, item: MultiItemEntity) {
        val video = holder.getView<CustomVideo>(R.id.view_custom_video)
        val url = contentOf(item)
        // The content URL goes through getProxyUrl before the player is set up with it.
        video.setUp(video.getProxyUrl(context, url), "", 0)
        // Only GoodsDetailResponse items have a poster bitmap and height. Other beans keep the
        // player's own poster and height, and so does a height of 0 or less.
        if (item is GoodsDetailResponse && item.bitmap != null) {
            video.posterImageView.setImageBitmap(item.bitmap)
            if (item.imageHeight > 0) {
                video.layoutParams.height = item.imageHeight
            }
        }
    }

    private fun bindSetMeal(holder: BaseViewHolder, item: SetMealBean) {
        holder.setText(R.id.tv_set_meal_title, item.package_type_title)
        val recycler = holder.getView<RecyclerView>(R.id.recycler_set_meal)
        // A new layout manager and a new image adapter are built on every bind, so a recycled row
        // never keeps the previous set meal's list.
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val mealAdapter = SetMealImageAdapter(item.match_goods_list)
        mealAdapter.setOnItemClickListener(GoodsDetailItemClickListener(recycler, this, holder, item))
        recycler.adapter = mealAdapter
    }

    companion object {
        const val TYPE_SHOP = 6
        const val TYPE_WELFARE = 12
        const val TYPE_SET_MEAL = 14
    }
}
