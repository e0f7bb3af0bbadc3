/*
 * Shows the user's green scallop balance, the giftable little rice, the withdrawal progress, a
 * list of lock privileges and an advert banner. initView attaches the shared adapter to the
 * RecyclerView and asks the view model to load; listenerViewModel observes myInfo and refills
 * every view, the list and the banner on each emission. initListener wires three text views to
 * open web pages behind a 600 ms click guard, and routes list item child clicks either to the
 * withdrawal type list or to a generic target.
 */
package com.zenbevio.travels.financial.ui

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.adapter.CommBannerAdapter
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.indicator.BannerIndicator
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.GreenCoinMyAdapter
import com.zenbevio.travels.financial.vm.GreenCoinVm
import com.youth.banner.Banner

/**
 * 我的绿贝
 */
@Route(path = "/financial/greenCoinMy")
class GreenCoinMyActivity : BaseActivity<GreenCoinVm>() {

    /**
     * Created on first access through createViewModel; the property is nullable, so every use
     * below goes through a safe call.
     */
    override val viewModel: GreenCoinVm? by lazy {
        createViewModel(this, modelClass = GreenCoinVm::class.java)
    }

    /**
     * One adapter instance is shared: initView attaches it to the RecyclerView, the observer
     * replaces its data and initListener reads that data on clicks.
     */
    private val adapter: GreenCoinMyAdapter by lazy {
        GreenCoinMyAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_green_coin_my
    }

    override fun initListener() {
        super.initListener()
        val greenGiveTip = findViewById<TextView>(R.id.tv_green_give_tip)
        greenGiveTip.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - greenGiveTip.getLastClickTime() > 600) {
                // The stored time is what the next tap is compared with, so a second tap 400 ms
                // later fails the check and does nothing.
                greenGiveTip.setLastClickTime(System.currentTimeMillis())
                Common.getInstance().startWeb(this, AppConstants.greenScallopRuleUrl)
            }
        }
        // Opens the same rule page as the gift tip.
        val whiteCoinTip = findViewById<TextView>(R.id.tv_white_coin_tip)
        whiteCoinTip.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - whiteCoinTip.getLastClickTime() > 600) {
                whiteCoinTip.setLastClickTime(System.currentTimeMillis())
                Common.getInstance().startWeb(this, AppConstants.greenScallopRuleUrl)
            }
        }
        val greenDetail = findViewById<TextView>(R.id.tv_green_detail)
        greenDetail.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - greenDetail.getLastClickTime() > 600) {
                greenDetail.setLastClickTime(System.currentTimeMillis())
                Common.getInstance().startWeb(this, AppConstants.greenShellUrl)
            }
        }
        // Position indexes adapter.data, which holds lock_privilege from the latest myInfo
        // emission.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            // Items whose amount converts to integer zero ignore the click entirely.
            if (item.amount.toInt() != 0) {
                // Only this function value opens the withdrawal type list; any other value goes to
                // goTarget with type 3 and only the function string.
                if (item.function == "scallop_withdrawal_money") {
                    //提现
                    startActivity(Intent(this, WithdrawalTypeListActivity::class.java))
                } else {
                    //功能跳转
                    Common.getInstance().goTarget(this@GreenCoinMyActivity, 3, null, item.function, null)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
 
        // The safe call skips list setup if the layout has no such view.
        findViewById<RecyclerView>(R.id.rv_green_data)?.apply {
            layoutManager = LinearLayoutManager(this@GreenCoinMyActivity)
            adapter = this@GreenCoinMyActivity.adapter
        }

        // The result is not returned here; it arrives through the myInfo observer registered in
        // listenerViewModel.
        viewModel?.loadMyInfo()
    }


    override fun listenerViewModel() {
        // LiveData delivers only while this activity is at least started, and each delivery reruns
        // the whole block.
        viewModel?.myInfo?.observe(this, Observer {
            findViewById<TextView>(R.id.tv_balance).text = it.green_scallop

            findViewById<TextView>(R.id.tv_green_give).text = "当前可赠送小米：${it.little_rice}"
            findViewById<TextView>(R.id.tv_green_give_tip).text = it.little_rice_tips
            findViewById<TextView>(R.id.tv_white_coin_tip).text = it.withdrawal_tips
            // When is_withdrawal is 1 the progress bar and its text are hidden; otherwise a
            // fraction string such as "0.35" becomes progress 35.
            if (it.is_withdrawal == 1) {
                findViewById<ProgressBar>(R.id.seek_bar).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pro_txt).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.seek_bar).progress = (it.completion_percentage.toDouble() * 100).toInt()
                findViewById<TextView>(R.id.tv_pro_txt).text = "${it.completion_green_scallop}/${it.need_green_scallop}"
            }

            // setNewInstance replaces the whole list rather than appending.
            adapter.setNewInstance(it.lock_privilege.toMutableList())

            //广告banner
            findViewById<Banner<com.zenbevio.commonlib.bean.Banner, CommBannerAdapter>>(R.id.view_banner)?.apply {
                // The banner adapter is null only on the first emission, so the indicator and
                // click listener are set once and later emissions just swap the data.
                if (adapter == null) {
                    setAdapter(CommBannerAdapter(it.banner.toMutableList()))
                    setIndicator(BannerIndicator(context))
                    setOnBannerListener { _, position ->
                        val bean = it.banner!![position]
                        Common.getInstance().goTarget(context, bean.type, bean.url, bean.function, bean.app_id)
                    }
                    setIntercept(false)
                    // Pages advance every 8000 ms.
                    setLoopTime(8000)
                } else {
                    setDatas(it.banner!!)
                }
                // Called on every emission so autoplay runs after both first setup and data swaps.
                start()
            }

        })
    }
}
