/*
 * Shows yellow prize records as a paged list with pull-to-refresh and load-more, fetched through
 * YellowCoinVM. pageNo is the shared state: a refresh resets it to 1, load-more increments it, and
 * the prizeRecordsLiveData observer uses it to decide whether to replace or append. For example,
 * after a refresh an empty page 1 shows the empty view, while an empty page 3 ends paging with no
 * more data.
 */
package com.zenbevio.travels.financial.ui

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.YellowPrizeRecordAdapter
import com.zenbevio.travels.financial.vm.YellowCoinVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.tra_activity_yellow_prize_record.*

class YellowPrizeRecordActivity : BaseActivity<YellowCoinVM>() {

    // Page currently requested from the view model; 1 reloads the list from the start.
    private var pageNo = 1

    private val viewModelDelegate: YellowCoinVM? by lazy {
        createViewModel(this, modelClass = YellowCoinVM::class.java)
    }

    private val adapterDelegate: YellowPrizeRecordAdapter by lazy {
        YellowPrizeRecordAdapter()
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_yellow_prize_record

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        sv_refresh_view.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting first makes the observer treat the response as a replacement.
                pageNo = 1
                viewModel?.loadPrizeRecords(pageNo)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the response arrives, so an empty page still advances the
                // counter; after page 2 comes back empty, the next load-more asks for page 3.
                pageNo++
                viewModel?.loadPrizeRecords(pageNo)
            }

        })

        rv_prize_record?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        // Inflated without a parent because the adapter hosts it once it is set as the empty view.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        emptyView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_empty_box)
        adapter.setEmptyView(emptyView)

        // First load uses page 1, so the observer replaces the list.
        viewModel?.loadPrizeRecords(pageNo)
    }

    override fun listenerViewModel() {
        viewModel?.prizeRecordsLiveData?.observe(this, Observer {
            // Both are finished because the observer cannot tell whether a refresh or a load-more
            // triggered this emission.
            sv_refresh_view.finishRefresh()
            sv_refresh_view.finishLoadMore()
            if(pageNo == 1){
                // The empty view is enabled only when page 1 has no items, so a later empty page
                // never blanks the list.
                adapter.isUseEmpty = it.data.isNullOrEmpty()
               adapter.setNewInstance(it.data?.toMutableList())
            }else{
                if(it.data.isNullOrEmpty()){
                    sv_refresh_view.finishLoadMoreWithNoMoreData()
                }else{
                    adapter.addData(it.data!!)
                }
            }
        })
    }

    private val adapter: YellowPrizeRecordAdapter
        get() = adapterDelegate

    override val viewModel: YellowCoinVM?
        get() = viewModelDelegate

}
