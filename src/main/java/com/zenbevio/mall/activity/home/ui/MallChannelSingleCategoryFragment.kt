/*
 * Shows a channel's goods in a two-column staggered grid without its own sort controls. Ordering
 * changes only through the public sortBy methods, which forward to the view model. newInstance
 * stores a position and an order string as arguments, and initView passes them to the view model
 * before creating the adapter returned to the load-more base. observeViewModel wires retry on the
 * load tip and item taps that open goods detail, so it needs the adapter from initView.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.HomeCategoryAdapter
import com.zenbevio.mall.activity.home.viewmodel.MallChannelCategoryViewModel
import kotlinx.android.synthetic.main.mall_fragment_mall_channel_single_category.*

class MallChannelSingleCategoryFragment : BaseLoadMoreFragment<MallChannelCategoryViewModel>() {

    // Assigned only in initView; any earlier access throws.
    private lateinit var multiCategoryAdapter: HomeCategoryAdapter

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return multiCategoryAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    // These three methods forward straight to the view model and track no highlight state in this
    // fragment.
    fun sortByNew() {
        viewModel?.orderByNew()
    }

    fun sortByPrice() {
        viewModel?.orderByPrice()
    }

    fun sortBySales() {
        viewModel?.orderBySale()
    }

    override fun initView() {
        super.initView()
        viewModel?.readArguments(arguments)
        recycler_channel_category.let {
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            multiCategoryAdapter = HomeCategoryAdapter()
            it.adapter = multiCategoryAdapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_mall_channel_single_category
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Retry on the load tip reloads through the view model's refresh.
        load_tip.setOnRetryListener {
            viewModel?.refresh()
        }

        // Opens goods detail with the tapped item's id under "id". context!! throws if the
        // fragment is detached.
        multiCategoryAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("id", multiCategoryAdapter.data[position].id)
            if (intent.component == null) {
                intent.setClass(context!!, GoodsDetailActivity::class.java)
            }
            startActivity(intent)
        }
    }

    override val viewModel: MallChannelCategoryViewModel? by lazy {
        createViewModel(this, clazz = MallChannelCategoryViewModel::class.java)
    }

    companion object Factory {
        /**
         * The order string is stored under "data" next to position, and readArguments receives it
         * in initView.
         */
        fun newInstance(position: Int, order: String): Fragment {
            return MallChannelSingleCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("data", order)
                }
            }
        }
    }
}
