/*
 * Runs a home screen that shows a looping banner, a tab strip and a two-column grid of goods
 * grouped under full-width title rows, all fed by ZeroBuyerHomeViewModel LiveData observed in
 * listenerViewModel. The tab strip and the list stay in step both ways: scrolling selects the tab
 * whose title section holds the first visible item, and picking a tab collapses the app bar and
 * scrolls that section's title row to the top. How far the app bar has collapsed decides whether
 * pull-to-refresh is enabled and whether the tab strip shows a white, raised background.
 * initListener registers listeners on zeroBuyerAdapter, which is lateinit and assigned in
 * initView, so initView must run first.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.indicator.BannerIndicator
import app.tab.model.TabItem
import app.tab.model.TabSelectListener
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.MallHomeBannerAdapter
import com.zenbevio.mall.activity.home.adadpter.ZeroBuyerHomeAdapter
import com.zenbevio.mall.activity.home.viewmodel.ZeroBuyerHomeViewModel
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem
import com.zenbevio.mall.bean.ZeroBuyerItemTitle
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.mall_activity_zero_buyer_home.*
import kotlin.math.abs

@Route(path = "/mall/zeroHome")
class ZeroBuyerHomeActivity : BaseActivity<ZeroBuyerHomeViewModel>() {

    /**
     * Created on the first getViewModel call and reused afterwards, so every caller gets the same
     * view model instance.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = ZeroBuyerHomeViewModel::class.java)
    }

    /**
     * Assigned in initView; reading it before then throws, which is why the span lookup checks
     * isInitialized.
     */
    private lateinit var zeroBuyerAdapter: ZeroBuyerHomeAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_zero_buyer_home
    }

    override fun initListener() {
        super.initListener()
        // Retry only loads if the view model decides it is needed, while a pull-to-refresh forces
        // reloadHome.
        load_tip.setOnRetryListener {
            getViewModel()?.loadHomeIfNeeded()
        }
        view_refresh.setOnRefreshListener {
            getViewModel()?.reloadHome()
        }
        view_app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and goes negative while collapsing, so
                // its absolute value is compared with totalScrollRange; with a range of 300, an
                // offset of -300 counts as fully collapsed. Refresh is enabled only in the fully
                // expanded state.
                val absOffset = abs(verticalOffset)
                if (absOffset == 0) {
                    view_refresh.isEnabled = true
                    clearTabBackground()
                } else if (absOffset == appBarLayout.totalScrollRange) {
                    view_refresh.isEnabled = false
                    appBarLayout.updateTabBar(verticalOffset)
                } else {
                    view_refresh.isEnabled = false
                    clearTabBackground()
                }
            }
        })
        recycler_zero_buyer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast relies on initView having installed a GridLayoutManager.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val pos = layoutManager.findFirstVisibleItemPosition()
                // Tab index 0 is skipped; the loop finds the first later title whose list position
                // is past the first visible item and selects the tab before it. With titles at
                // positions 0, 5 and 12 and item 7 first visible, index 1 fails (7 < 5 is false)
                // and index 2 matches, so tab 1 is selected.
                if (getViewModel()?.tabTitlesLiveData?.value != null &&
                    getViewModel()?.tabTitlesLiveData?.value!!.size > 1) {
                    for (selectedIndex in 1 until getViewModel()!!.tabTitlesLiveData.value!!.size) {
                        val titleItem = getViewModel()!!.tabTitlesLiveData.value!![selectedIndex]
                        // Once the list cannot scroll further down, the loop stops and the last
                        // tab is selected below, even if that section's title has not reached the
                        // top.
                        if (!recyclerView.canScrollVertically(1)) {
                            break
                        }
                        if (pos < titleItem.position) {
                            if (view_common_tab.currentTab != selectedIndex - 1) {
                                view_common_tab.currentTab = selectedIndex - 1
                            }
                            return
                        }
                    }
                    if (view_common_tab.currentTab != view_common_tab.tabCount - 1) {
                        view_common_tab.currentTab = view_common_tab.tabCount - 1
                    }
                }
            }
        })
        // Both callbacks scroll the list, so the list jumps to the given tab's section whichever
        // callback fires.
        view_common_tab.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelected(position: Int) {
                scrollToTab(position)
            }

            override fun onTabUnselected(position: Int) {
                scrollToTab(position)
            }
        })
        // Reads the type of the title row at this position and opens ZeroBuyerAllGoodsActivity
        // with it under the "type" extra.
        zeroBuyerAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent()
                intent.putExtra("type", (zeroBuyerAdapter.data[position] as ZeroBuyerItemTitle).type)
                // A freshly built Intent has no component, so setClass always runs here.
                if (intent.component == null) {
                    intent.setClass(this@ZeroBuyerHomeActivity, ZeroBuyerAllGoodsActivity::class.java)
                }
                this@ZeroBuyerHomeActivity.startActivity(intent)
            }
        })
        zeroBuyerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only goods rows react, opening GoodsDetailActivity with the item's id; clicks on
                // any other row type do nothing.
                when (adapter.getItemViewType(position)) {
                    ZeroBuyerHomeAdapter.TYPE_GOODS -> {
                        val intent = Intent()
                        intent.putExtra("id", (zeroBuyerAdapter.data[position] as ZeroBuyerGoodsItem).id)
                        if (intent.component == null) {
                            intent.setClass(this@ZeroBuyerHomeActivity, GoodsDetailActivity::class.java)
                        }
                        this@ZeroBuyerHomeActivity.startActivity(intent)
                    }

                }

            }
        })
    }

    /**
     * Ignores positions past the end of the title list. Collapsing the app bar first, then
     * scrolling with offset 0, puts the section's title row at the top of the visible list.
     */
    private fun scrollToTab(position: Int) {
        getViewModel()?.tabTitlesLiveData?.value?.apply {
            if (position < getViewModel()?.tabTitlesLiveData?.value!!.size) {
                view_app_bar.setExpanded(false)
                val layoutManager = recycler_zero_buyer.layoutManager as GridLayoutManager
                layoutManager.scrollToPositionWithOffset(getViewModel()?.tabTitlesLiveData?.value!![position].position,
                    0)
            }

        }

    }


    /**
     * As an AppBarLayout extension, totalScrollRange refers to the app bar passed in. The
     * null-background check applies the white color and elevation only once per collapse, until
     * clearTabBackground removes them.
     */
    private fun AppBarLayout.updateTabBar(verticalOffset: Int) {
        if (totalScrollRange == abs(verticalOffset)) {
            if (view_common_tab.background == null) {
                view_common_tab.setBackgroundColor(ContextCompat.getColor(this@ZeroBuyerHomeActivity, R.color.white))
                view_common_tab.elevation = resources.getDimension(R.dimen.px_6)
            }
        }
    }

    private fun clearTabBackground() {
        if (view_common_tab.background != null) {
            // Resource id 0 clears the background to null, which lets updateTabBar apply it again
            // on the next full collapse.
            view_common_tab.setBackgroundResource(0)
            view_common_tab.elevation = 0f
        }
    }


    override fun initView() {
        super.initView()
        // The synthetic view is cast to the generic Banner type that setupBanner expects.
        @Suppress("UNCHECKED_CAST")
        val banner = banner_home1 as Banner<BannerResponse, MallHomeBannerAdapter>
        setupBanner(banner)
        title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.color1883F3))

        val recyclerView = recycler_zero_buyer
        val gridLayoutManager = GridLayoutManager(this, 2)
        // Title rows span both columns of the 2-span grid and every other row takes one. The
        // lookup is created before the adapter is assigned, so it returns 0 until zeroBuyerAdapter
        // is initialized.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (this@ZeroBuyerHomeActivity::zeroBuyerAdapter.isInitialized) {
                    return if (zeroBuyerAdapter.getItemViewType(position) == ZeroBuyerHomeAdapter.TYPE_TITLE) {
                        // 类型为 1 的条目占两格
                        2
                    } else {
                        // 其它占1格
                        1
                    }
                }
                return 0
            }
        }
        zeroBuyerAdapter = ZeroBuyerHomeAdapter()
        recyclerView.adapter = zeroBuyerAdapter
        recyclerView.layoutManager = gridLayoutManager


    }

    /**
     *  初始化 banner
     */

    private fun setupBanner(banner: Banner<BannerResponse, MallHomeBannerAdapter>) {
        // Sets up the adapter, indicator, a gallery effect and a 3000 ms loop, and ties the banner
        // to this activity's lifecycle. Clicks pass the tapped BannerResponse to Common for
        // navigation.
        with(banner) {
            clearFocus()
            setAdapter(MallHomeBannerAdapter(null, R.dimen.common_rounded_dimen))
            setIndicator(BannerIndicator(this@ZeroBuyerHomeActivity))
            setIntercept(false)
            addBannerLifecycleObserver(this@ZeroBuyerHomeActivity)
            setBannerGalleryEffect(12, 15)
            setLoopTime(3000)
            setOnBannerListener(object : OnBannerListener<BannerResponse> {
                override fun OnBannerClick(data: BannerResponse?, position: Int) {
                    Common.getInstance().dumpBannerTarget(this@ZeroBuyerHomeActivity, data as BannerResponse)
                }
            })
            addOnPageChangeListener(object : OnPageChangeListener {
                // Position of the previously selected page, used to detect a forward jump of more
                // than one page.
                private var mLastPosition = 0
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // 一次跳过多页时回到第一页并停止轮播
                    val skipped = position - mLastPosition > 1
                    // Updated before the reset, so the reset's own page change is compared with
                    // the skipped-to position.
                    mLastPosition = position
                    if (skipped) {
                        banner.currentItem = 1
                        banner.stop()
                    }
                }
            })
        }
    }

    /**
     * A null banner list is ignored. The items list replaces the whole adapter list. Tab titles
     * are applied only when non-empty, so an empty list keeps whatever tabs were shown before.
     */
    override fun listenerViewModel() {
        //设置 banner 数据
        getViewModel()?.bannerData?.observe(this, { bannerData ->
            bannerData?.let {
                @Suppress("UNCHECKED_CAST")
                banner_home1?.setDatas(it as List<Nothing>)
            }
        })
        getViewModel()?.itemsData?.observe(this, {
            zeroBuyerAdapter.setList(it)
        })
        getViewModel()?.tabTitlesLiveData?.observe(this, {
            if (it != null && it.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                view_common_tab.setTabData(it as ArrayList<TabItem>)
            }
        })

    }


    /**
     * Nullable to match the base signature, but the lazy value is always the view model that
     * createViewModel returned.
     */
    override fun getViewModel(): ZeroBuyerHomeViewModel? {
        return viewModelLazy.value
    }

}
