/*
 * Lists the logged-in merchant's stores and sends each tapped row to the screen that fits its type
 * and review status. initView asks StoreManagerViewModel.loadPages for the current user's pages.
 * The pages observer in listenerViewModel turns them into adapter rows, toggles the subsidy banner
 * and decides whether the empty-store tip shows. storeAdapter is only created in initListener, so
 * the refresh paths (swipe, onNewIntent and two EventBus events) check that it exists before
 * calling reloadStores. Two booleans kept in CacheManager stay across launches and keep the tip
 * hidden once the user has had stores or tapped the add button.
 */
package com.zenbevio.merchant.activity.store.ui

import android.content.Intent
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.routes.AppConstants
import app.util.CacheManager
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshSubsidyStatusEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.utils.decoration.DistrictBgItemDecoration
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.MerchantMainActivity
import com.zenbevio.merchant.activity.store.adapter.StoreAdapter
import com.zenbevio.merchant.activity.store.viewmodel.StoreManagerViewModel
import com.zenbevio.merchant.bean.OnePageInfo
import kotlinx.android.synthetic.main.mer_activity_store_manage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/merchant/storeHome")
class StoreManageActivity : BaseActivity<StoreManagerViewModel>() {
    /**
     * The view model is built lazily on the first getViewModel call and is then reused.
     */
    private val viewModelLazy: Lazy<StoreManagerViewModel> = lazy {
        createViewModel(this, clazz = StoreManagerViewModel::class.java)
    }

    private var hasStores = false//是否有店铺
    private var newAddClicked = false//是否点击新增店铺按钮
    private var pensionStatus = 0//补贴审核状态

    private lateinit var storeAdapter: StoreAdapter
    private var pageInfos = arrayListOf<OnePageInfo>()

    /**
     * Compared against OnePageInfo.type in the row click handler to pick which screen an
     * unapproved store opens.
     */
    private val storeTypeValue: String = "1"

    /**
     * A row whose status equals this opens MerchantMainActivity, whatever its type.
     */
    private val approvedStatusValue: String = "5"

    /**
     * 是否有店铺的值的key
     */
    private val showNullStoreKey: String = "showNullStore"

    /**
     * 是否点击了新增按钮的值的key
     */
    private val clickNullStoreKey: String = "clickNullStoreKey"

    override fun getViewModel(): StoreManagerViewModel? {
        return viewModelLazy.value
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_store_manage
    }

    @CallSuper
    override fun initListener() {
        super.initListener()

        //去新增店铺
        btn_to_new_add.setOnClickListener {
            startActivity(Intent(this, StoreSettlementTypeActivity::class.java))

            newAddClicked = true
            // Saved so that initView on a later launch hides the empty-store tip even if the user
            // never finished adding a store.
            CacheManager.instance.putBoolean(clickNullStoreKey, newAddClicked)
        }


        layout_new_add.setOnClickListener {
            startActivity(Intent(this, StoreSettlementTypeActivity::class.java))
        }

        rv_store.layoutManager = LinearLayoutManager(this)
        storeAdapter = StoreAdapter()
        rv_store.adapter = storeAdapter
        //根据店铺类型和审核状态跳转
        storeAdapter.setOnItemChildClickListener { _, _, position ->
            val onePageInfo = storeAdapter.getItem(position) as OnePageInfo
            if (onePageInfo.type == storeTypeValue) {
                //如果审核通过
                if (onePageInfo.status == approvedStatusValue) {
                    startActivity(Intent(this, MerchantMainActivity::class.java).apply {
                        putExtra(STORE_ID_KEY, onePageInfo.store_id)
                    })
                } else {//小区类型未审核通过
                    startActivity(Intent(this, PerfectDataActivity::class.java).apply {
                        putExtra(STATUS_KEY, onePageInfo.status)
                        putExtra(APPLY_ID_KEY, onePageInfo.apply_id)
                    })
                }
            } else {    //非小区类型
                //如果审核通过
                if (onePageInfo.status == approvedStatusValue) {
                    startActivity(Intent(this, MerchantMainActivity::class.java).apply {
                        putExtra(STORE_ID_KEY, onePageInfo.store_id)
                    })
                } else { //非小区类型且未审核通过，跳转到街道界面
                    startActivity(Intent(this, StreetActivity::class.java).apply {
                        putExtra(STATUS_KEY, onePageInfo.status)
                        putExtra(APPLY_ID_KEY, onePageInfo.apply_id)
                        putExtra(STORE_ID_KEY, onePageInfo.store_id)
                    })
                }
            }
        }
        swipeRefreshLayout.setOnRefreshListener {
            reloadStores(storeAdapter)
        }
        iv_close.setOnClickListener {
            // Taps closer than 600 ms to the last accepted tap are dropped. For example, taps at
            // 1000 ms and 1400 ms differ by 400, so the second is ignored.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                ll_blue_pension.visibility = View.GONE
            }

        }
        iv_to_look_pension.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                val webIntent = Intent()
                // The subsidy status is appended as text to the URL, so a pensionStatus of 3 makes
                // the URL end in "3".
                webIntent.putExtra("web_url", AppConstants.millionSubsidyUrl() + pensionStatus)
                // A freshly built Intent has no component yet, so the target is set to WebActivity
                // here.
                if (webIntent.component == null) {
                    webIntent.setClass(this, WebActivity::class.java)
                }
                startActivity(webIntent)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Without a login, nothing is registered and nothing loads, so the list stays empty.
        if (!Common.instance.checkIsLogin()) {
            return
        }

        EventBus.getDefault().register(this)

        getViewModel()?.loadPages(Common.instance.id)

        val storesSeen = CacheManager.instance.getBoolean(showNullStoreKey)
        val addClicked = CacheManager.instance.getBoolean(clickNullStoreKey)

        // The dimension is negated before it reaches the decoration, so the decoration gets a
        // negative pixel value.
        val factor = -resources.getDimensionPixelSize(R.dimen.px_258)
        rv_store.addItemDecoration(DistrictBgItemDecoration(factor, true))
        // Either cached flag hides the tip at once, before any page data has arrived.
        if (storesSeen || addClicked) {
            loadTipLayout.visibility = View.GONE
        }
    }

    @CallSuper
    override fun listenerViewModel() {


        getViewModel()?.pages?.observe(this, Observer {
            it?.let {
                // The first page alone decides whether the subsidy banner shows and which
                // pensionStatus the banner link uses.
                pageInfos = it as ArrayList<OnePageInfo>
                if (pageInfos.size != 0) {
                    val firstOrNull: OnePageInfo = pageInfos[0]

                    //is_show_pension为1时显示补贴入口
                    if (firstOrNull.is_show_pension == 1) {

                        pensionStatus = firstOrNull.pension_status

                        ll_blue_pension.visibility = View.VISIBLE

                        iv_to_look_pension.playAnimation()

                    } else {
                        iv_to_look_pension.cancelAnimation()
                        ll_blue_pension.visibility = View.GONE
                    }

                    loadTipLayout.visibility = View.GONE
                    layout_new_add.visibility = View.VISIBLE
                    hasStores = true
                    // hasStores is only ever set to true here, so once any store has been seen the
                    // cached flag stays true.
                    CacheManager.instance.putBoolean(showNullStoreKey, hasStores)
                } else {
                    // With an empty list, the tip comes back even if initView hid it from the
                    // cache.
                    loadTipLayout.visibility = View.VISIBLE
                    layout_new_add.visibility = View.GONE
                    ll_blue_pension.visibility = View.GONE
                }
                //在第一个status为2的条目前插入分割线
                var microHasReviewed = false//是否插入分割线
                val multipleData = arrayListOf<MultiItemEntity>()
                for (onePageInfo in pageInfos) {
                    if (onePageInfo.status == "2" && !microHasReviewed) {
                        // The divider row carries item type 2 and store rows carry 1, which the
                        // adapter uses to choose a layout.
                        val spaceLine = object : MultiItemEntity {
                            override val itemType: Int
                                get() = 2
                        }
                        multipleData.add(spaceLine)
                        microHasReviewed = true
                    }
                    onePageInfo.itemType = 1
                    multipleData.add(onePageInfo)
                }
                // setList replaces all rows, so any stale divider from an earlier load goes away.
                storeAdapter.setList(multipleData)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onNewIntent can arrive before initListener has built the adapter, and calling it then
        // would throw on the lateinit property.
        if (::storeAdapter.isInitialized) {
            reloadStores(storeAdapter)
        }
    }

    override fun onPause() {
        super.onPause()
        // The safe call skips the animation call when the synthetic view lookup returns null.
        iv_to_look_pension?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        iv_to_look_pension?.resumeAnimation()
    }


    private fun reloadStores(storeAdapter: StoreAdapter) {
        // loadPages results reach the list only through the pages observer. The
        // notifyDataSetChanged below only redraws the rows the adapter already holds.
        getViewModel()?.loadPages(Common.instance.id)
        storeAdapter.notifyDataSetChanged()
        // The spinner is cleared straight away and does not wait for new data.
        swipeRefreshLayout.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSubsidyEvent(event: RefreshSubsidyStatusEvent) {
        // EventBus delivers on the main thread, and the same adapter check as in onNewIntent
        // applies here.
        if (::storeAdapter.isInitialized) {
            reloadStores(storeAdapter)
        }
    }

    // An application sent from its form (StoreSeeViewModel.postStore) reloads the list behind it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfoEvent(event: RefreshUserInfoEvent) {
        if (::storeAdapter.isInitialized) {
            reloadStores(storeAdapter)
        }
    }

    companion object {
        /**
         * The screens opened from the row click read these extra keys.
         */
        const val STATUS_KEY = "status"
        const val APPLY_ID_KEY = "applyId"
        const val STORE_ID_KEY = "storeId"
    }
}
