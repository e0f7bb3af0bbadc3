/*
 * Binds the mall home page's mixed list, where each row's item type picks a layout in init and a
 * bind routine in convert. Most rows hold a nested horizontal goods list. Each sort or zero-buy
 * binder creates that nested adapter once per holder, swaps only its data when the holder is
 * reused, and forwards taps to the shared goods listener. Category rows get a custom holder from
 * onCreateViewHolder. The adapter keeps that holder so refreshCategory and getCategoryRecycler can
 * reach it.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.view.ChildRecyclerView
import com.zenbevio.mall.bean.CategoryBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.zenbevio.mall.bean.MallHomeGoodsItem
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper

/**
 * 商城首页多类型列表适配器
 */
class MallHomeAdapter(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Item type codes registered in init; convert binds every one except TYPE_DIVIDER, whose rows
     * show their layout with nothing bound.
     */
    companion object {
        //单图展位分类
        const val TYPE_SINGLE_SORT = 3
        //双图展位分类
        const val TYPE_DOUBLE_SORT = 4
        //分隔线
        const val TYPE_DIVIDER = 5
        //商品分类
        const val TYPE_CATEGORY = 6
        //零购
        const val TYPE_ZERO_BUY = 7

        //循环单图展位分类
        const val TYPE_SINGLE_SORT_CYCLE = 8

    }
    /**
     * Each nested adapter's click lambda reads this field when a tap happens, so a listener set
     * after rows were bound still receives taps; while it is null, taps are dropped.
     */
    private var goodsListener: ((GoodsItemBean) -> Unit)? = null

    /**
     * Holds only the most recently created category holder, and stays null until a TYPE_CATEGORY
     * row is first created.
     */
    private var categoryViewHolder: CategoryViewHolder? = null
    /**
     * Built on the first onCreateViewHolder call and reused afterwards; as a lateinit, reading it
     * before any holder exists throws.
     */
    private lateinit var  transform: DimenBitmapTransform
    init {
        addItemType(TYPE_SINGLE_SORT, R.layout.mall_item_home_single_sort)
        addItemType(TYPE_DOUBLE_SORT, R.layout.mall_item_home_double_sort)
        addItemType(TYPE_DIVIDER, R.layout.mall_item_hoem_divider)
        addItemType(TYPE_CATEGORY, R.layout.mall_item_home_category)
        addItemType(TYPE_ZERO_BUY, R.layout.mall_item_home_zero)
        addItemType(TYPE_SINGLE_SORT_CYCLE, R.layout.mall_item_home_single_sort_cycle)
        // Taps on these two views go to the adapter's child click listener, not its item click
        // listener.
        addChildClickViewIds(R.id.tv_to_more, R.id.iv_goods_type_helper)
    }

    /**
     * 循环单图展示
     */
    private fun bindCycleSort(holder: BaseViewHolder, item: MallHomeGoodsItem) {
        // A reused holder already has the HomeGoodsSortAdapter made below, because holders are
        // only reused for the same view type, so only its list is replaced. A fresh holder gets
        // its horizontal layout manager and adapter once.
        val recyclerSort = holder.getView<RecyclerView>(R.id.recycler_home_goods_sort)//获取recycleView
        if (recyclerSort.adapter != null) {
            (recyclerSort.adapter as HomeGoodsSortAdapter).setList(item.list)
        } else {
            recyclerSort.layoutManager = LinearLayoutManager(recyclerSort.context, RecyclerView.HORIZONTAL, false)
            recyclerSort.setHasFixedSize(true)
            val sortAdapter = HomeGoodsSortAdapter(item.list.toMutableList(), true, true)//创建适配器
            // The lambda reads sortAdapter.data at tap time, so after setList a tap at position 2
            // reports the third goods item of the newest item.list.
            sortAdapter.setOnItemClickListener { _, _, position ->
                //回调商品事件
                goodsListener?.invoke(sortAdapter.data[position])
            }
            recyclerSort.adapter = sortAdapter//设置适配器
        }
        //设置标题
        holder.setText(R.id.tv_goods_sort_title, item.title)
    }

    /**
     * 双图展示
     */
    private fun bindDoubleSort(holder: BaseViewHolder, item: MallHomeGoodsItem) {
        // Uses the same create-once, swap-on-reuse pattern as bindCycleSort, differing only in the
        // constructor flags.
        val recyclerSort = holder.getView<RecyclerView>(R.id.recycler_home_goods_sort)//获取recycleView
        if (recyclerSort.adapter != null) {
            (recyclerSort.adapter as HomeGoodsSortAdapter).setList(item.list)
        } else {
            recyclerSort.layoutManager = LinearLayoutManager(recyclerSort.context, RecyclerView.HORIZONTAL, false)
            recyclerSort.setHasFixedSize(true)
            val sortAdapter = HomeGoodsSortAdapter(item.list.toMutableList(), false)//创建适配器
            sortAdapter.setOnItemClickListener { _, _, position ->
                //回调商品事件
                goodsListener?.invoke(sortAdapter.data[position])
            }
            recyclerSort.adapter = sortAdapter//设置适配器
        }
        //设置标题
        holder.setText(R.id.tv_goods_sort_title, item.title)
        //设置背景
        holder.itemView.setBackgroundResource(item.backgroundId)//背景

        GlideHelper.withContext(context).load(item.typeIcon).into(holder.getView<ImageView>(R.id.iv_type_icon))
        //设置帮助图标显示状态
        if (item.typeHelper == 1) {
            // A typeHelper of 1 shows the helper icon; any other value, such as 0, hides it with
            // GONE so it takes no space.
            holder.setVisible(R.id.iv_goods_type_helper, true)
        } else {
            holder.setGone(R.id.iv_goods_type_helper, true)
        }
    }

    /**
     * 单图展位展示
     */
    private fun bindSingleSort(holder: BaseViewHolder, item: MallHomeGoodsItem) {
        // Uses the same pattern with the adapter's default flags. At the end, iv_goods_sort_type
        // shows only when item.type is 2; for any other value setVisible makes it INVISIBLE, which
        // keeps its space, unlike the GONE helper icon in bindDoubleSort.
        val recyclerSort = holder.getView<RecyclerView>(R.id.recycler_home_goods_sort)//获取recycleView
        if (recyclerSort.adapter != null) {
            (recyclerSort.adapter as HomeGoodsSortAdapter).setList(item.list)
        } else {
            recyclerSort.layoutManager = LinearLayoutManager(recyclerSort.context, RecyclerView.HORIZONTAL, false)
            recyclerSort.setHasFixedSize(true)
            val sortAdapter = HomeGoodsSortAdapter(item.list.toMutableList())//创建适配器
            sortAdapter.setOnItemClickListener { _, _, position ->
                //回调商品事件
                goodsListener?.invoke(sortAdapter.data[position])
            }
            recyclerSort.adapter = sortAdapter//设置适配器
        }
        //设置标题
        holder.setText(R.id.tv_goods_sort_title, item.title)
        //设置显示状态
            .setVisible(R.id.iv_goods_sort_type, item.type == 2)
    }

    /**
     * 零购展示
     */
    private fun bindZeroBuy(holder: BaseViewHolder, item: MallHomeGoodsItem) {
        // Uses ZeroBuyItemAdapter with the same create-once pattern; these rows get no title.
        val recyclerSort = holder.getView<RecyclerView>(R.id.recycler_home_goods_sort)//获取recycleView
        if (recyclerSort.adapter != null) {
            (recyclerSort.adapter as ZeroBuyItemAdapter).setList(item.list)
        } else {
            recyclerSort.layoutManager = LinearLayoutManager(recyclerSort.context, RecyclerView.HORIZONTAL, false)
            recyclerSort.setHasFixedSize(true)
            val sortAdapter = ZeroBuyItemAdapter(item.list.toMutableList())//创建适配器
            sortAdapter.setOnItemClickListener { _, _, position ->
                //回调商品事件
                goodsListener?.invoke(sortAdapter.data[position])
            }
            recyclerSort.adapter = sortAdapter//设置适配器
        }
    }

    /**
     * 显示商品item
     * @param imageId 商品图片id
     * @param textId 标题id
     */
    private fun bindGoodsItem(holder: BaseViewHolder, @IdRes imageId: Int, @IdRes textId: Int, bean: GoodsItemBean) {
        // Depends on transform, so it can only run after onCreateViewHolder has built it.
        GlideHelper.withContext(context).asDrawable().transform(transform).load(bean.img).into(holder.getView<ImageView>(imageId))
        holder.setText(textId, bean.name)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Each cast assumes the item's bean matches its type; for example, a type 3 item that is
        // not a MallHomeGoodsItem throws ClassCastException.
        when (holder.itemViewType) {
            TYPE_SINGLE_SORT -> {
                bindSingleSort(holder, item as MallHomeGoodsItem)
            }
            TYPE_SINGLE_SORT_CYCLE->{
                bindCycleSort(holder, item as MallHomeGoodsItem)
            }
            TYPE_DOUBLE_SORT -> {
                bindDoubleSort(holder, item as MallHomeGoodsItem)
            }
            // The holder cast relies on onCreateViewHolder returning a CategoryViewHolder for this
            // type, and the adapter's context must be a FragmentActivity.
            TYPE_CATEGORY -> {
                (holder as CategoryViewHolder).bindCategory(context as FragmentActivity,item as CategoryBean)
            }
            TYPE_ZERO_BUY->{
                bindZeroBuy(holder, item as MallHomeGoodsItem)
            }
        }
    }

    /**
     * 刷新分类菜单
     */
    fun refreshCategory() {
        // Does nothing while no category holder has been created.
        categoryViewHolder?.release()
    }

    /**
     * 获取分类RecyclerView
     */
    fun getCategoryRecycler(): ChildRecyclerView? {
        // Returns null before any category row exists.
        return categoryViewHolder?.getCurrentChildRecyclerView()
    }

    /**
     * 设置商品点击监听
     */
    fun setOnGoodsClickListener(goodsListener: (GoodsItemBean) -> Unit) {
        this.goodsListener = goodsListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if(!::transform.isInitialized){
            transform = DimenBitmapTransform(context,R.dimen.px_8)
        }

        // Category rows are inflated by hand and remembered; every other type uses the layout
        // registered in init. If several category holders are created, only the last is kept.
        return if (viewType == TYPE_CATEGORY) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.mall_item_home_category, parent, false)
            categoryViewHolder = CategoryViewHolder(itemView)
            categoryViewHolder!!
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }
}
