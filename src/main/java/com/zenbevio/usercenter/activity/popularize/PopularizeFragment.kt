/*
 * Shows a pull-to-refresh list of banners backed by PopularizeViewModel. initView creates the
 * adapter and inflates the empty LoadingTip, which observeViewModel and getLoadingTip read through
 * lateinit fields, so initView must run before them. observeViewModel links retry, swipe,
 * item-click and empty-view taps to the view model, and bindData pushes each emitted banner list
 * into the adapter. Tapping a banner passes it to Common's dumpBannerTarget.
 */
package com.zenbevio.usercenter.activity.popularize

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.popularize.viewmodel.PopularizeViewModel
import app.util.GlideHelper
import app.util.getLastClickTime
import app.util.setLastClickTime

@Route(path = "/user/popularize")
class PopularizeFragment : BaseFragment<PopularizeViewModel>() {
    /**
     * Created on the first getViewModel call and reused afterwards, so every caller in this
     * fragment shares one instance.
     */
    private val viewModelLazy = lazy { createViewModel(this, modelClass = PopularizeViewModel::class.java) }

    private lateinit var popularizeAdapter: PopularizeAdapter

    private lateinit var emptyView: LoadingTip

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_popularize
    }

    override fun initView() {
        super.initView()
        with(requireView()) {
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_popularize)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

            popularizeAdapter = PopularizeAdapter().also {
                recyclerView.adapter = it
            }
            // 空布局
            emptyView = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
            popularizeAdapter.setEmptyView(emptyView)

            initRefreshLayout(findViewById(R.id.view_refresh))
            GlideHelper.withContext(findViewById<ImageView>(R.id.iv_background).context)
                .load(R.drawable.img_shop_bg)
                .into(findViewById<ImageView>(R.id.iv_background))
        }

    }

    /**
     * Debounces taps using the last accepted tap time stored on the view: if the last accepted tap
     * was at 1000 ms, a tap at 1500 ms is ignored and one at 1700 ms triggers refresh.
     */
    class EmptyViewClickListener(private val view: View, private val fragment: PopularizeFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val time = System.currentTimeMillis()
            
            // 600ms内的重复点击不处理
            val lastClickTime = view.getLastClickTime()
            if (time - lastClickTime > 600) {
                view.setLastClickTime(time)
                fragment.getViewModel()?.refresh()
            }
        }

    }

    override fun getLoadingTip(): LoadingTip {
        return emptyView
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Retry reloads through loadInitial, while swipe and empty-view taps go through refresh.
        emptyView.setOnRetryListener {
            getViewModel()?.loadInitial()
        }
        with(requireView()) {
            findViewById<SwipeRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
                getViewModel()?.refresh()
            }

            popularizeAdapter.setOnItemClickListener { _, _, position ->
                Common.instance.dumpBannerTarget(context!!, popularizeAdapter.data[position])
            }
        }
        // 点击空布局刷新
        popularizeAdapter.emptyLayout?.let { emptyLayout ->
            emptyLayout.setOnClickListener(EmptyViewClickListener(emptyLayout, this@PopularizeFragment))
        }
    }

    override fun bindData() {
        // Each emitted list replaces the adapter contents; when there are no items, the adapter
        // shows the empty view.
        getViewModel()?.banners?.observe(this, {
            popularizeAdapter.setList(it)
        })
    }


    override fun getViewModel(): PopularizeViewModel? = viewModelLazy.value
}
