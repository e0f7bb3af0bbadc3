/*
 * Shows one page of a goods grid for a single category, built on a shared load-more fragment base.
 * newInstance packs the category id and page index into the arguments, and initView hands those
 * arguments to the view model. initView then builds a two-column staggered grid and its adapter,
 * which the base reaches through getAdapter and getRefreshLayout. observeViewModel opens the
 * detail screen with the clicked item's sku_id.
 */
package com.zenbevio.mall.activity.jd.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.jd.adapter.JdGoodsAdapter
import com.zenbevio.mall.activity.jd.viewmodel.JdGoodsViewModel
import com.zenbevio.mall.bean.JdGoodsBean

/**
 * <pre>
 *     desc   : 导购商品分页
 * </pre>
 */
class JdHomeGoodsFragment: BaseLoadMoreFragment<JdGoodsViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(cateId: String, position: Int): JdHomeGoodsFragment {
            val fragment = JdHomeGoodsFragment()
            val argument = Bundle().apply {
                // 类目id
                putString("id", cateId)
                // 页面索引
                putInt("position", position)
            }
            fragment.arguments = argument
            return fragment
        }
    }


    override fun getLayoutId(): Int  = R.layout.mall_fragment_jd_home_goods

    override fun initView() {
        super.initView()
        // 读取参数
        viewModel?.readArguments(arguments)
        // 列表适配器初始化
        val recycler_goods = requireView().findViewById<RecyclerView>(R.id.recycler_jd_goods)
        recycler_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        jdGoodsAdapter = JdGoodsAdapter()
        recycler_goods.adapter = jdGoodsAdapter
    }

    override val viewModel: JdGoodsViewModel? by lazy {
        createViewModel(this, clazz = JdGoodsViewModel::class.java)
    }

    /** 适配器 */
    lateinit var jdGoodsAdapter: JdGoodsAdapter

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return jdGoodsAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        // view? makes this return null rather than throw when the fragment's view is not created
        // yet.
        return view?.findViewById<SwipeRefreshLayout>(R.id.view_refresh)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // item点击
        jdGoodsAdapter.setOnItemClickListener { _, _, position ->
            // 跳转商品详情
            val intent = Intent()
            // The adapter data is cast to JdGoodsBean, and the click position indexes straight
            // into it.
            intent.putExtra("id", (jdGoodsAdapter.data[position] as JdGoodsBean).sku_id)
            // The Intent is built empty just above, so its component is null here and the detail
            // screen class is set.
            if (intent.component == null) {
                // context!! throws if the fragment is detached when the click arrives.
                intent.setClass(context!!, JdGoodsDetailActivity::class.java)
            }
            startActivity(intent)
        }
    }
}
