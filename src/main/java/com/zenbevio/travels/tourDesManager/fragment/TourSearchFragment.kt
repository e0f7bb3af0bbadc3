/*
 * Shows a paged list of guides that match the host activity's keyword, fed by the view model's
 * guide LiveData. A refresh or load-more gesture sets loadType and page and asks the view model to
 * load. The observer in bindData stops the matching indicator, advances page, replaces or appends
 * guides, and notifies the adapter. page, loadType and guides are shared by the listeners and the
 * observer, so requests change nothing on screen until bindData has registered that observer.
 * Tapping a row opens a home page activity for that guide's user_id.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.GuideBean
import com.zenbevio.travels.bean.GuideListBean
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.tourDesManager.activity.TourSearchResultActivity
import com.zenbevio.travels.tourDesManager.adapter.GuideAdapter
import com.zenbevio.travels.tourDesManager.viewmodel.TourSeaFragmentViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class TourSearchFragment : BaseFragment<TourSeaFragmentViewModel>() {
    /**
     * Next page to request: a refresh resets it to 1, and each non-null response adds 1.
     */
    private var page :Int = 1
    /**
     * Set to 1 for replace or -1 for append; at the starting 0, a response adds no rows, but it
     * still advances page.
     */
    private var loadType :Int = 0
    /**
     * Sent with every request, while the observer compares against a literal 10, so the two stay
     * in step only while this is 10.
     */
    private var pageSize : Int = 10


    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_tour_gj
    }

    // Created once on first access
    private val tourSeaFragmentViewModel by lazy { this.createViewModel(this, TourSeaFragmentViewModel::class.java) }

    override fun getViewModel(): TourSeaFragmentViewModel? {
        return tourSeaFragmentViewModel
    }

    //界面数据
    lateinit var gjRecyclerAdapter : GuideAdapter
    /**
     * Changed in place by the observer and followed by notifyDataSetChanged, so adapter positions
     * index straight into it.
     */
    var guides :ArrayList<GuideListBean> = ArrayList()

    override fun initView() {
        super.initView()
        gjRecyclerAdapter = GuideAdapter(guides)
        val rvGuide: RecyclerView = this.requireView()!!.findViewById(R.id.tra_gj_recycler_view)
        rvGuide.layoutManager = LinearLayoutManager(this.context)
        val gj_recycler_view = this.requireView()!!.findViewById<RecyclerView>(R.id.tra_gj_recycler_view)
        gj_recycler_view.setAdapter(gjRecyclerAdapter)
        gjRecyclerAdapter.setOnItemClickListener({ _, _, position ->
            val intent=Intent(context, HomePageActivity::class.java)
            // position is a valid index because every change to guides is followed by a notify.
            intent.putExtra("id",guides[position].user_id)
            startActivity(intent)
        })

        //配置数据
        this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).autoRefresh()
        // Load more stays off until a response returns a full page.
        this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableRefresh(true)
        this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(false)
        this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadType = 1
                page = 1
                // The cast requires the host to be TourSearchResultActivity; any other host throws
                // ClassCastException.
                getViewModel()?.loadGuide((getContext() as TourSearchResultActivity).keyword,"guide",page, pageSize)
            }
        })

        this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadType = -1
                // page is not reset here; after a full first page it already holds 2.
                getViewModel()?.loadGuide((getContext() as TourSearchResultActivity).keyword,"guide", page, pageSize)
            }
        })
    }

    override fun bindData() {
        getViewModel()?.guide?.observe(this, object : Observer<GuideBean> {
            override fun onChanged(bean: GuideBean?) {
                // page still equals the requested page at this point, so 1 means this response
                // answers a refresh.
                if (page == 1) {
                    this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).finishRefresh()
                } else {
                    this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).finishLoadMore()
                }
                // A null response only stops the indicator and turns load more off; guides and
                // page are left as they were.
                if (null == bean) {
                    this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableRefresh(true)
                    this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(false)

                } else {

                    // A response of 10 or more rows suggests more exist; for example, 10 rows
                    // turns load more on, and 4 turns it off.
                    if ( bean.list.size >= 10) {
                        this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableRefresh(true)
                        this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(true)

                    } else {
                        this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableRefresh(true)
                        this@TourSearchFragment.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(false)
                    }

                    // 页面加1
                    page += 1
                    // Example: a refresh with 10 rows moves page to 2 and replaces guides; a
                    // following load more with 4 rows moves page to 3 and appends, for 14 in
                    // total.
                    if (loadType == 1) {
                        guides.clear()
                        guides.addAll(bean.list)

                    } else if (loadType == -1) {
                        guides.addAll(bean.list)
                    }

                    gjRecyclerAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    fun startRefresh() {
       // autoRefresh triggers the refresh listener, so callers get the same page-1 reload as a
       // pull gesture.
       this.requireView()!!.findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        /**
         * No arguments are passed; the search keyword is read from the host activity at load time.
         */
        fun newInstance(): Fragment {
            return TourSearchFragment()
        }
    }
}
