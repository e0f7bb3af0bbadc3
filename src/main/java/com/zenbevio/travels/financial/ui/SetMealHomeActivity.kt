/*
 * Shows a paged list of quota packages under a title and count, loaded through
 * SetMealGoodsVM.loadHome and rendered from its home LiveData. The page field is shared state:
 * pull-to-refresh and RefreshUserInfoEvent reset it to 1, load-more increments it, and the home
 * observer reads it to decide whether to replace the list or append to it. An empty first page
 * swaps the list for a buy prompt. Taps on the help text and on the buy button are throttled.
 */
package com.zenbevio.travels.financial.ui

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.QuotaPackage
import com.zenbevio.travels.financial.adapter.SetMealHomeAdapter
import com.zenbevio.travels.financial.vm.SetMealGoodsVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.tra_activity_set_meal_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/financial/setMealHome")
class SetMealHomeActivity : BaseActivity<SetMealGoodsVM>() {
    override val viewModel: SetMealGoodsVM? by lazy {
        createViewModel(this, modelClass = SetMealGoodsVM::class.java)
    }

    private val adapter: SetMealHomeAdapter by lazy { SetMealHomeAdapter() }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_set_meal_home

    override fun initListener() {
        super.initListener()

        // Ignore repeated clicks within 600 ms
        val mealQuest = this.tv_meal_quest
        mealQuest.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(mealQuest) > 600) {
                setLastClickTime(mealQuest, System.currentTimeMillis())
                // Does nothing until a home response has arrived, since the web link comes from
                // that response.
                viewModel?.home?.value?.let { home ->
                    Common.getInstance().startWeb(this, home.data.function.url)
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            // 跳转 流量包详情
            val data: QuotaPackage = adapter.data[position]
            val intent = Intent()
            intent.putExtra("id", data.id)
            if (intent.component == null) {
                intent.setClass(this, SetMealGoodsActivity::class.java)
            }
            startActivity(intent)
        }

        val buyButton = this.iv_btn_buy
        buyButton.setOnClickListener {
            // Uses the same 600 ms throttle as the help text, but the last click time is kept
            // separately for this button.
            if (System.currentTimeMillis() - getLastClickTime(buyButton) > 600) {
                setLastClickTime(buyButton, System.currentTimeMillis())
                Navigator.openMallSelected(this)
            }
        }

        this.smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1 so the observer replaces the list instead of
                // appending to it.
                page = 1
                viewModel?.loadHome(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The limit is total_page from the latest response. With total_page 3, page 2
                // becomes 3 and loads. At page 3 no request is made and load-more ends. Before any
                // response the limit is 0, so load-more ends at once.
                if (page < (viewModel?.home?.value?.total_page ?: 0)) {
                    page++
                    viewModel?.loadHome(page)
                } else {
                    smart_refresh.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        // Subscribes this activity to RefreshUserInfoEvent, which is handled by refreshData.
        EventBus.getDefault().register(this)
        showBlackStatusBar()
       this.rv_data?.run {
           layoutManager = LinearLayoutManager(this@SetMealHomeActivity)
           adapter = this@SetMealHomeActivity.adapter
       }
       // The first load uses page 1, the field's starting value.
       viewModel?.loadHome(page)
    }

    override fun listenerViewModel() {
        viewModel?.home?.observe(this) { home ->
            home?.let {
                // Title and count are updated on every response, including later pages.
                this.tv_title.text = home.data.function.title
                this.tv_sum.text = home.data.function.count

                // page is read when the response arrives, so it must already hold the page that
                // was requested.
                if (page == 1) {
                    this.smart_refresh.finishRefresh()
                    // An empty first page hides the list and shows the buy text and button
                    // instead.
                    if (home.data.quota_package.isEmpty()) {
                        this.txt_buy.visibility = View.VISIBLE
                        this.iv_btn_buy.visibility = View.VISIBLE
                        this.tv_tip.visibility = View.GONE
                        this.smart_refresh.visibility = View.GONE
                    } else {
                        this.txt_buy.visibility = View.GONE
                        this.iv_btn_buy.visibility = View.GONE
                        this.tv_tip.visibility = View.VISIBLE
                        this.smart_refresh.visibility = View.VISIBLE
                        // Replaces the adapter contents, which drops any pages appended earlier.
                        adapter.setNewInstance(home.data.quota_package.toMutableList())
                    }
                } else {
                    this.smart_refresh.finishLoadMore()
                    if (home.data.quota_package.isEmpty()) {
                        // An empty later page also ends load-more, in addition to the total_page
                        // check.
                        this.smart_refresh.finishLoadMoreWithNoMoreData()
                    } else {
                        adapter.addData(home.data.quota_package)
                    }
                }
            }
        }
    }

    /**
     * The current 1-based page number, shared by the refresh listener, the observer and
     * refreshData.
     */
    private var page = 1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshUserInfoEvent) {
        // Goes back to page 1 so the observer treats the reply as a fresh list.
        page = 1
        viewModel?.loadHome(page)
    }
}
