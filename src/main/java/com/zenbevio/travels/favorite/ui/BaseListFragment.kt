/*
 * Base for the favorite list pages: a swipe-to-refresh, paged RecyclerView whose items can be
 * selected in edit mode and submitted with a button. Subclasses supply the adapter and the view
 * model. The first page arrives through refreshData and replaces the list, and later pages arrive
 * through moreData and are appended. Refresh and load-more switch each other off while one runs,
 * and the matching observer switches the other back on.
 */
package com.zenbevio.travels.favorite.ui

import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import com.zenbevio.travels.favorite.adapter.BaseFavListAdapter
import com.zenbevio.travels.favorite.vm.BaseListVM
import java.util.HashMap

abstract class BaseListFragment<T : BaseFavBean, VM : BaseListVM<T>> : BaseFragment<VM>() {
    /**
     * Each subclass assigns this in its initView after calling super. observeViewModel, bindData
     * and the submit listener all read it, so they must run after initView.
     */
    lateinit var adapter: BaseFavListAdapter<T>
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var btnFav: Button

    fun updateFavButton() {
        // The submit button is enabled only while at least one item is selected.
        btnFav.isEnabled = adapter.getSelectedItems().isNotEmpty()
    }




    fun setEditMode(isEdit: Boolean) {
        // Calls made before the fragment is added to an activity do nothing. Otherwise the button
        // shows in edit mode, hides outside it, and the mode is passed to the adapter.
        if (!isAdded) {
            return
        }
        btnFav.visibility = if (isEdit) View.VISIBLE else View.GONE
        adapter.setEditModeAndRefresh(isEdit)
    }



    override fun initView() {
        super.initView()

        swipeRefreshLayout = findCachedView(
            R.id.view_refresh
        ) as SwipeRefreshLayout
        // The view with id btn_cancel acts as the submit button and stays hidden until edit mode
        // is turned on.
        btnFav = findCachedView(
            R.id.btn_cancel
        ) as Button
        (findCachedView(R.id.recyclerView) as RecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(context)
        }

        btnFav.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_base_fav_list
    }

    override fun observeViewModel() {
        super.observeViewModel()
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Load-more is paused during a refresh, and the refreshData observer turns it back
                // on.
                adapter.loadMoreModule.isEnableLoadMore = false
                viewModel?.refresh()
            }
        })
         btnFav.setOnClickListener(FavButtonClickListener(btnFav, this))
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Swipe refresh is disabled while the next page loads, and the moreData observer
                // enables it again.
                viewModel?.loadNextPage()
                (findCachedView(R.id.view_refresh) as SwipeRefreshLayout?)?.isEnabled = false
            }
        })
    }

    override fun bindData() {
        viewModel?.refreshData?.observe(this, object : Observer<List<T>> {
            override fun onChanged(list: List<T>?) {
                // 在更新数据前启用加载更多
                adapter.loadMoreModule.isEnableLoadMore = true
                // A null list leaves the shown items as they are, although load-more has already
                // been re-enabled.
                if (list == null) return
                adapter.setList(list)
            }
        })

        viewModel?.moreData?.observe(this, object : Observer<List<T>> {
            override fun onChanged(list: List<T>?) {
                (findCachedView(R.id.view_refresh) as SwipeRefreshLayout?)?.isEnabled = true
                // A null page is treated as the end of the data.
                if (list == null) {
                    adapter.loadMoreModule.loadMoreEnd()
                    return
                }

                // 检查数据是否完全加载完毕
                if (list.size < 20) {
                    // A page with fewer than 20 items ends paging. For example, a page of 12 marks
                    // the end, while a page of 20 keeps load-more available.
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }

                adapter.addData(list)
            }
        })
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null without caching anything when the fragment has no view yet. A cached null is
     * not treated as a hit, so that id is looked up again on the next call.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache()
    }


}
