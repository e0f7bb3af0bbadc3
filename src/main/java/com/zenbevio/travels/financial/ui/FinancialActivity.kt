/*
 * Shows the user's asset screen: a three-column grid of asset types and a vertical list of
 * exchange areas, both filled from the view model's balance LiveData. Pull-to-refresh and a
 * RefreshAssetsEvent posted on EventBus both end in viewModel.refresh, and every balance emission
 * stops the refresh spinner. Tapping a child view of an exchange item asks the view model to load
 * exchange data, which blueExchangeLiveData then shows in a single reusable BlueExchangeDialog.
 * Both adapters are lateinit and created in initView, so they must be assigned before initListener
 * or listenerViewModel touches them.
 */
package com.zenbevio.travels.financial.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.RefreshAssetsEvent
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.FinancialAdapter
import com.zenbevio.travels.financial.adapter.FinancialTypeAdapter
import com.zenbevio.travels.financial.vm.FinancialVM
import app.exchange.dialog.BlueExchangeDialog
import app.exchange.dialog.ExchangeTipsDialog
import app.util.ScreenUtils2
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.tra_activity_financial.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/financial/mine")
class FinancialActivity : BaseActivity<FinancialVM>(), View.OnClickListener {

    override val viewModel: FinancialVM by lazy { createViewModel(this, modelClass = FinancialVM::class.java) }

    private lateinit var financialTypeAdapter: FinancialTypeAdapter

    private lateinit var financialAdapter: FinancialAdapter

    private var exchangePopup: BlueExchangeDialog? = null

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_financial
    }

    override fun initListener() {
        super.initListener()
        card_transfer?.setOnSingleClickListener(this)
        // Items whose type is "yellow_scallop" open YellowCoinActivity directly; every other type
        // goes to viewModel.openItem with the tapped item.
        financialTypeAdapter.setOnItemClickListener { adapter, view, position ->
            if ("yellow_scallop" == financialTypeAdapter.data[position].type) {
                startActivity(Intent(this, YellowCoinActivity::class.java))
            } else {
                viewModel.openItem(financialTypeAdapter.data[position])
            }
        }

        // Only the tapped item's type is sent, so the view model decides which exchange data to
        // load from that value alone.
        financialAdapter.setOnItemChildClickListener { adapter, view, position ->
            viewModel.loadExchangeByType(financialAdapter.data[position].type)
        }

        // The title bar switches to the gradient once scrollY reaches 40dp in pixels; at a density
        // of 3 that is 120px, so scrollY 119 keeps the white background and 120 switches.
        tra_scroll?.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY >= ScreenUtils2.dp2px(this, 40f)) {
                title_bar.setGradientBackground()
            } else {
                title_bar.setWhiteBackground(false)
            }
        }
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // The spinner is set before any data arrives so the first load shows as in progress; the
        // balance observer is what clears it.
        view_refresh?.let {
            it.setRefreshing(true)
            it.setOnRefreshListener {
                viewModel.refresh()
            }
        }
        recycler_financial_type.apply {
            //设置布局管理器
            layoutManager = GridLayoutManager(this@FinancialActivity, 3)
            //设置固定大小
            setHasFixedSize(true)
            addItemDecoration(CommonItemDecoration(0, context.resources.getDimensionPixelSize(R.dimen.px_4)))
            financialTypeAdapter = FinancialTypeAdapter()
            //创建并设置Adapter
            adapter = financialTypeAdapter
        }

        recycler_exchange_area.apply {
            //设置布局管理器
            layoutManager = LinearLayoutManager(this@FinancialActivity)
            //设置固定大小
            setHasFixedSize(true)
            var padding = resources.getDimensionPixelSize(R.dimen.px_20)
            addItemDecoration(CommonItemDecoration(0, padding, padding, padding, padding, padding * 2))
            financialAdapter = FinancialAdapter()
            //创建并设置Adapter
            adapter = financialAdapter
        }
        // Posting waits until the title bar has been laid out, so its height is measured and the
        // grid's top padding matches it and the first row starts below the bar.
        title_bar.post {
            recycler_financial_type.setPadding(0, title_bar.height, 0, 0)
        }

    }

    override fun listenerViewModel() {
        // The pair's first and second values are passed unchanged as the two arguments of the tips
        // dialog.
        viewModel.exchangeResultLiveData.observe(this, Observer {
            ExchangeTipsDialog.showTips(this, it.first, it.second)
        })
        // The spinner is cleared on every emission, including null, while a null value leaves both
        // lists and the reminder as they were.
        viewModel.balance.observe(this, Observer {
            view_refresh?.setRefreshing(false)
            it?.let {
                financialTypeAdapter.setList(it.property_list)
                financialAdapter.setList(it.exchange_center)
                // TextUtils.isEmpty also treats null as empty, so the reminder is hidden when the
                // detail text is missing.
                if (!TextUtils.isEmpty(it.blue_scallop_detail)) {
                    tv_expiration_reminder.visibility = View.VISIBLE
                    tv_expiration_reminder.text = it.blue_scallop_detail
                } else {
                    tv_expiration_reminder.visibility = View.GONE
                }
            }
        })

        // Only one dialog is ever created; later emissions replace its data, call refreshView and
        // show it again if it is hidden, unless the activity is finishing.
        viewModel.blueExchangeLiveData.observe(this, Observer {
            it?.let {
                if(exchangePopup == null){
                    exchangePopup = BlueExchangeDialog(this, it)
                    // A dialog is not shown while the activity is finishing, and it is not shown
                    // again while isShowing is set.
                    if(!isFinishing){
                        if(!exchangePopup!!.isShowing){
                            exchangePopup!!.showMe()
                        }
                    }
                }else{
                    exchangePopup?.run {
                        this.data = it
                        refreshView()
                        if(!isFinishing){
                            if(!isShowing){
                                showMe()
                            }
                        }
                    }
                }
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.card_transfer -> {

            }
        }
    }

    /**
     * Turning on the spinner first means the balance observer will switch it off when the
     * refreshed value arrives.
     */
    private fun refreshBalance() {
        view_refresh?.setRefreshing(true)
        viewModel.refresh()
    }

    /**
     * Delivery on the main thread lets the handler touch views directly, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshView(event: RefreshAssetsEvent) {
        refreshBalance()
    }

}
