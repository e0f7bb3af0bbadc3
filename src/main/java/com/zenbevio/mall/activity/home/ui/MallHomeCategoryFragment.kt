/*
 * Shows a two-column staggered grid of items, opens GoodsDetailActivity with the tapped item's id,
 * and pauses Glide image loading while the list scrolls. initView reads the arguments into the
 * view model and creates the adapter. That has to happen before observeViewModel or getAdapter
 * runs, because both use the lateinit categoryAdapter. No swipe-refresh layout is supplied, so
 * retrying goes through the LoadingTip, which is also refreshed on each resume.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.HomeCategoryAdapter
import com.zenbevio.mall.activity.home.view.ChildRecyclerView
import com.zenbevio.mall.activity.home.viewmodel.MallHomeCategoryViewModel
import com.bumptech.glide.Glide

class MallHomeCategoryFragment : BaseLoadMoreFragment<MallHomeCategoryViewModel>() {

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit  var categoryAdapter:HomeCategoryAdapter

    /**
     * Built on the first getViewModel call and reused for the fragment's lifetime.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = MallHomeCategoryViewModel::class.java)
    }

    /**
     * Returns null while the fragment has no view, such as before it is created or after it is
     * destroyed.
     */
    fun getRecyclerView(): ChildRecyclerView? {
        return view?.findViewById<ChildRecyclerView>(R.id.recycler_home_category)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return categoryAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        // Null gives the base class no pull-to-refresh layout for this screen.
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_mall_home_category
    }
    override fun initView() {
        super.initView()
        // Runs before the list is built; the arguments bundle itself may be null.
        getViewModel()?.readArguments(arguments)
        val recycler:RecyclerView = requireView().findViewById<ChildRecyclerView>(R.id.recycler_home_category)
        // Two spans laid out vertically, so cards fill two columns of uneven height.
        recycler.layoutManager =  StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        categoryAdapter = HomeCategoryAdapter()
        recycler.adapter = categoryAdapter
    }



    override fun observeViewModel() {
        super.observeViewModel()

        requireView().findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener {
            //重新去重试
            getViewModel()?.reload()
        }


        categoryAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val intent = Intent()
                // Position indexes the adapter's current data, so tapping the third card passes
                // data[2].id.
                intent.putExtra("id", categoryAdapter.data[position].id)

                // A freshly built Intent has no component, so this branch runs on every tap.
                if (intent.component == null) {
                    // getContext()!! throws if the fragment has been detached by the time of the
                    // tap.
                    intent.setClass(getContext()!!, GoodsDetailActivity::class.java)
                }

                startActivity(intent)
            }

        })

       //滚动时暂停图片请求，停止滚动后恢复
        requireView().findViewById<ChildRecyclerView>(R.id.recycler_home_category).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // Set on drag or settle, so resumeRequests() runs on idle only after pauseRequests()
            // ran. Failures in either call are printed and swallowed so scrolling continues.
            var scrolled = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState){
                    RecyclerView.SCROLL_STATE_DRAGGING,RecyclerView.SCROLL_STATE_SETTLING -> {
                        scrolled = true
                        // Context is null once the fragment is detached; then nothing is paused.
                        context?.let {
                            try {
                                Glide.with(it).pauseRequests()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // A drag that settles and then stops pauses twice and resumes once, and
                        // resetting the flag keeps repeated idle events from resuming again.
                        if (scrolled){
                            context?.let {
                                try {
                                    Glide.with(it).resumeRequests()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                            scrolled = false
                        }
                    }
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // requireView is valid here because the view exists by onResume; every return to this
        // screen refreshes the tip.
        requireView().findViewById<LoadingTip>(R.id.load_tip).refresh()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getViewModel(): MallHomeCategoryViewModel? {
        return viewModelLazy.value
    }
}
