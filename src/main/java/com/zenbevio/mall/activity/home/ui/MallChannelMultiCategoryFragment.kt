/*
 * Shows one channel's goods in a two-column staggered grid, with three tappable sort labels for
 * newest, sales and price. newInstance packs the arguments, and initView hands them to the view
 * model and builds the adapter that getAdapter gives the load-more base. observeViewModel then
 * wires the taps. A sort tap asks the view model to reorder and highlights that label, and a tap
 * on a goods item opens its detail page. The adapter is lateinit, so initView must run before
 * getAdapter or observeViewModel touch it.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.setOnSingleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.HomeCategoryAdapter
import com.zenbevio.mall.activity.home.viewmodel.MallChannelCategoryViewModel
import kotlinx.android.synthetic.main.mall_fragment_mall_channel_category.*

/**
 * 频道-带分类列表。
 */
class MallChannelMultiCategoryFragment : BaseLoadMoreFragment<MallChannelCategoryViewModel>(), View.OnClickListener {

    // Created in initView; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var multiCategoryAdapter: HomeCategoryAdapter

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return multiCategoryAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    override fun initView() {
        super.initView()
        // Arguments go to the view model before the list is built.
        viewModel?.readArguments(arguments)
        recycler_channel_category.let {
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            multiCategoryAdapter = HomeCategoryAdapter()
            it.adapter = multiCategoryAdapter
        }
        // 设置默认选中的排序
        setSortColors(isNewSelected = true)
    }

    // All flags default to false, so naming one highlights exactly that label. For example,
    // setSortColors(isSalesSelected = true) turns sales black and leaves newest and price gray.
    private fun setSortColors(isNewSelected: Boolean = false, isSalesSelected: Boolean = false, isPriceSelected: Boolean = false) {
        setSortTextColor(tv_new_sort, if (isNewSelected) R.color.black else R.color.color_text_gray)
        setSortTextColor(tv_sales_sort, if (isSalesSelected) R.color.black else R.color.color_text_gray)
        setSortTextColor(tv_price_sort, if (isPriceSelected) R.color.black else R.color.color_text_gray)
    }

    private fun setSortTextColor(textView: TextView, resColor: Int) {
        // context!! throws if the fragment is not attached to a context.
        textView.setTextColor(ContextCompat.getColor(context!!, resColor))
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_mall_channel_category
    }

    override fun observeViewModel() {
        super.observeViewModel()
        tv_new_sort.setOnSingleClickListener(this)
        tv_sales_sort.setOnSingleClickListener(this)
        tv_price_sort.setOnSingleClickListener(this)

        // Each tap builds an explicit intent to GoodsDetailActivity that carries the tapped item's
        // id under "id". position indexes the adapter's current data.
        multiCategoryAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("id", multiCategoryAdapter.data[position].id)
            if (intent.component == null) {
                intent.setClass(context!!, GoodsDetailActivity::class.java)
            }
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch, so nothing changes. Each branch reorders
        // through the view model first, then recolors the labels so only the tapped one is black.
        when (v?.id) {
            R.id.tv_new_sort -> {
                viewModel?.orderByNew()
                setSortColors(isNewSelected = true)
            }
            R.id.tv_sales_sort -> {
                viewModel?.orderBySale()
                setSortColors(isSalesSelected = true)
            }
            R.id.tv_price_sort -> {
                viewModel?.orderByPrice()
                setSortColors(isPriceSelected = true)
            }
        }
    }

    override val viewModel: MallChannelCategoryViewModel? by lazy {
        createViewModel(this, clazz = MallChannelCategoryViewModel::class.java)
    }

    // Stores id and position in the arguments bundle, which initView later passes to
    // readArguments.
    companion object Factory {
        fun newInstance(id: Int, position: Int): Fragment {
            return MallChannelMultiCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt("id", id)
                    putInt("position", position)
                }
            }
        }
    }
}
