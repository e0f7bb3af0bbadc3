/*
 * Shows the estimated-earnings list as a paged RecyclerView. initView builds the adapter and fires
 * the first request. listenerViewModel connects the adapter's load-more callback to the view model
 * and routes its LiveData back: refresh results replace the list, load-more results are appended,
 * and a tip code sets the footer state.
 */
package com.zenbevio.usercenter.activity.login.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.adapter.EstimatedAdapter
import com.zenbevio.usercenter.activity.login.viewmodel.EstimatedAmountViewModel
import kotlinx.android.synthetic.main.user_activity_estimated_amount.*

/**
 * 预估收益
 * */
class EstimatedAmountActivity : BaseActivity<EstimatedAmountViewModel>(){
    // Built on first access of viewModel, so the view model is created only when a lifecycle
    // method first reads it.
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = EstimatedAmountViewModel::class.java)
    }
    override val viewModel: EstimatedAmountViewModel?
        get() = viewModelLazy.value

    // Stays null until initView assigns it. Every use is a safe call, so if listenerViewModel ran
    // before that, the load-more listener would not be attached.
    private var adapter: EstimatedAdapter? = null
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_estimated_amount
    }

    override fun initListener() {
        super.initListener()

    }

    override fun initView() {
        super.initView()

        //预估收益
        estimatedRecyclerview.layoutManager = LinearLayoutManager(this)
        adapter= EstimatedAdapter()
        estimatedRecyclerview.adapter=adapter

        // Fires the first request with the arguments 1 and 15. Nothing is returned, so the screen
        // only updates through the observers set in listenerViewModel.
        viewModel?.requestEstimated(1,15)
    }

    override fun listenerViewModel() {
        // Each load-more trigger only asks the view model for the next page. Rows and footer state
        // come back later through loadMoreLiveData and loadTipLiveData.
        adapter?.loadMoreModule?.setOnLoadMoreListener{
            viewModel?.loadNextPage()
        }

        //1 加载完成，2 没有更多，3 加载失败
        viewModel?.loadTipLiveData?.observe(this){
            // Codes other than these three are ignored, so the load-more footer keeps its current
            // state.
            when(it){
                BaseLoadMoreViewModel.LOAD_TIP_MORE->adapter?.loadMoreModule?.loadMoreComplete()
                BaseLoadMoreViewModel.LOAD_TIP_END->adapter?.loadMoreModule?.loadMoreEnd()
                BaseLoadMoreViewModel.LOAD_TIP_ERROR->adapter?.loadMoreModule?.loadMoreFail()
            }
        }

        // setList replaces all rows, so a refresh drops any pages appended before it. A null value
        // leaves the list as it is.
        viewModel?.refreshLiveData?.observe(this){
            it?.let {
                adapter?.setList(it)
            }
        }

        // addData appends after the existing rows. A null value is skipped.
        viewModel?.loadMoreLiveData?.observe(this){
            it?.let {
                adapter?.addData(it)
            }
        }

    }
}
