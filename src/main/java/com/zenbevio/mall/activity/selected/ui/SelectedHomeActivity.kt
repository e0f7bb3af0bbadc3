/*
 * Builds the selected-goods home screen from one header payload: gift points, up to two banners, a
 * horizontal strip of top purchase goods, and category tabs whose pages are each a
 * SelectedGoodsFragment. initView sets up the goods strip and the title-bar fade, then calls
 * loadHead. listenerViewModel observes headData and fills the views. It also stores the first
 * banner in selectedBanner, which the banner click handler later reads. Pull-to-refresh reloads
 * the header and posts RefreshSelectedEvent. Most clicks are debounced with a per-view timestamp
 * and a 600 ms window.
 */
package com.zenbevio.mall.activity.selected.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.event.RefreshSelectedEvent
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.search.ui.SearchGoodsActivity
import com.zenbevio.mall.activity.selected.adapter.SelectedHomeTopAdapter
import com.zenbevio.mall.activity.selected.viewmodel.SelectedViewModel
import com.zenbevio.mall.bean.Banner
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.mall_activity_selected_home.*
import org.greenrobot.eventbus.EventBus
import app.dialog.AppBarLayoutHelper
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlin.math.abs

/**
 * 精选Activity
 */
@Route(path = "/mall/selected")
class SelectedHomeActivity : BaseActivity<SelectedViewModel>() {

    /**
     * 置顶采购商品adpter
     */
    private val topAdapter by lazy { SelectedHomeTopAdapter() }

    /**
     * First banner of the latest header in which is_able == 1. It stays null until such data
     * arrives, and while it is null handleBannerJump matches no branch, so banner clicks do
     * nothing.
     */
    private var selectedBanner: Banner? = null

    /**
     * Created lazily on first access through the base class helper. Every call site uses ?.
     * because the declared type is nullable.
     */
    override val viewModel: SelectedViewModel? by lazy {
        createViewModel(this, clazz = SelectedViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.mall_activity_selected_home


    override fun initListener() {
        super.initListener()
        // Debounce: a click counts only if more than 600 ms have passed since the last accepted
        // click on this view. For example, accepted clicks at 1000 ms and 1400 ms differ by 400,
        // so the second is ignored.
        iv_banner2.setOnClickListener {
            if (System.currentTimeMillis() - iv_banner2.getLastClickTime() > 600) {
                iv_banner2.setLastClickTime(System.currentTimeMillis())
                handleBannerJump()
            }
        }
        ll_banner2.setOnClickListener {
            if (System.currentTimeMillis() - ll_banner2.getLastClickTime() > 600) {
                ll_banner2.setLastClickTime(System.currentTimeMillis())
                handleBannerJump()
            }
        }
        // The spinner is stopped by finishRefresh in the headData observer, not here. The posted
        // event lets other subscribers reload their own lists.
        view_refresh_smart.setOnRefreshListener {
            viewModel?.loadHead()
            EventBus.getDefault().post(RefreshSelectedEvent())
        }
        // Not debounced. The position indexes directly into topAdapter.data, so it relies on the
        // adapter's current list.
        topAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("id", topAdapter.data[position].good_id)
            // A freshly built Intent has no component, so this check always passes and setClass
            // always runs.
            if (intent.component == null) {
                intent.setClass(this@SelectedHomeActivity, GoodsDetailActivity::class.java)
            }
            startActivity(intent)
        }
        ll_gift_point2.setOnClickListener {
            if (System.currentTimeMillis() - ll_gift_point2.getLastClickTime() > 600) {
                ll_gift_point2.setLastClickTime(System.currentTimeMillis())
                val intent = Intent()
                intent.putExtra("web_url", AppConstants.integralPrivilegeUrl())
                if (intent.component == null) {
                    intent.setClass(this@SelectedHomeActivity, WebActivity::class.java)
                }
                startActivity(intent)
            }
        }
        // Opens the same integral-privilege page as ll_gift_point2.
        ll_banner1.setOnClickListener {
            if (System.currentTimeMillis() - ll_banner1.getLastClickTime() > 600) {
                ll_banner1.setLastClickTime(System.currentTimeMillis())
                val intent = Intent()
                intent.putExtra("web_url", AppConstants.integralPrivilegeUrl())
                if (intent.component == null) {
                    intent.setClass(this@SelectedHomeActivity, WebActivity::class.java)
                }
                startActivity(intent)
            }
        }
        iv_search.setOnClickListener {
            if (System.currentTimeMillis() - iv_search.getLastClickTime() > 600) {
                iv_search.setLastClickTime(System.currentTimeMillis())
                startActivity(Intent(this@SelectedHomeActivity, SearchGoodsActivity::class.java))
            }
        }
    }

    /**
     * 处理Banner跳转
     */
    private fun handleBannerJump() {
        // Routing by banner type: 1 opens jump_url in WebActivity, 2 opens goods detail with
        // good_id, and 3 opens SelectedMealActivity. Any other type, or a null banner, does
        // nothing.
        when (selectedBanner?.type) {
            1 -> {
                val intent = Intent()
                // The !! means a type-1 banner must carry a jump_url, otherwise this throws.
                intent.putExtra("web_url", AppConstants.buildWebUrl(selectedBanner?.jump_url!!))
                if (intent.component == null) {
                    intent.setClass(this, WebActivity::class.java)
                }
                startActivity(intent)
            }
            2 -> {
                val intent = Intent()
                intent.putExtra("id", selectedBanner?.good_id)
                if (intent.component == null) {
                    intent.setClass(this, GoodsDetailActivity::class.java)
                }
                startActivity(intent)
            }
            3 -> {
                val intent = Intent()
                // True only when header data exists and is_able == 1. Missing data gives false.
                val status = viewModel?.headData?.value?.is_able == 1
                intent.putExtra("status", status)
                if (intent.component == null) {
                    intent.setClass(this, SelectedMealActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Pushes title-bar content below the status bar.
        title_bar.setPadding(0, ScreenUtil.statusBarHeight(), 0, 0)
        rv_top_goods?.apply {
            layoutManager = LinearLayoutManager(this@SelectedHomeActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = topAdapter
        }
        // Scroll distance at which the title bar becomes fully opaque: 200 dp converted to pixels
        // plus the status-bar height.
        val endHeight =
            ScreenUtils2.dp2px(
                this@SelectedHomeActivity,
                200f
            ) + ScreenUtil.getStatusBarHeight(this)

        // mutate() keeps the alpha change from leaking to other views sharing the same drawable
        // state. The bar starts fully transparent.
        title_bar.background.mutate().alpha = 0
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayoutHelper() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarLayoutHelper.ExpandState?) {

            }

            override fun onOffsetChanged(verticalOffset: Int) {
                super.onOffsetChanged(verticalOffset)
                // Alpha grows linearly with scroll. With endHeight 600 and offset -150, it is
                // 150/600*255 = 63.75, truncated to 63. An offset of 600 or more gives 255, and 0
                // gives 0.
                val offsetAbs = abs(verticalOffset)
                if (offsetAbs <= 0) {
                    title_bar.background.mutate().alpha = 0
                } else {
                    if (1 <= offsetAbs && offsetAbs < endHeight) {
                        title_bar.background.mutate().alpha =
                            (offsetAbs.toFloat() / endHeight.toFloat() * 1f * 255f).toInt()
                        return
                    }
                    title_bar.background.mutate().alpha = 255
                }

            }
        })
        // Initial load. The result arrives through the headData observer.
        viewModel?.loadHead()
        view_refresh_smart.setEnableLoadMore(false)
    }

    override fun listenerViewModel() {
        viewModel?.headData?.observe(this, Observer {

            // Ends the refresh animation on every emission, including the first load.
            view_refresh_smart.finishRefresh()


            // is_able == 1 shows points and banners. Otherwise all three banner containers are
            // hidden.
            if (it.is_able == 1) {
                tv_gift_point.text = it.point

                // The first banner fills ll_banner2 and drives handleBannerJump. A second banner
                // fills ll_banner3, whose click always opens green coin regardless of its data.
                if (it.banner_list.isNotEmpty()) {
                    selectedBanner = it.banner_list[0]
                    Glide.with(this@SelectedHomeActivity)
                        .load(it.banner_list[0].image_url).into(ll_banner2)
                    if (it.banner_list.size > 1) {
                        ll_banner3.visibility = View.VISIBLE
                        Glide.with(this@SelectedHomeActivity)
                            .load(it.banner_list[1].image_url).into(ll_banner3)
                        // Set again on each emission, which replaces the earlier listener.
                        ll_banner3.setOnClickListener {
                            if (System.currentTimeMillis() - ll_banner3.getLastClickTime() > 600) {
                                ll_banner3.setLastClickTime(System.currentTimeMillis())
                                Navigator.openGreenCoin(this@SelectedHomeActivity)
                            }
                        }
                    }
                }

                // With purchase goods, the strip is shown alongside banner1 and banner2. Without
                // them, only ll_banner is shown in their place.
                if (it.purchase_list.isNotEmpty()) {
                    rv_top_goods.visibility = View.VISIBLE
                    topAdapter.setNewInstance(it.purchase_list.toMutableList())
                    ll_banner1.visibility = View.VISIBLE
                    ll_banner2.visibility = View.VISIBLE
                    ll_banner.visibility = View.GONE
                } else {
                    ll_banner.visibility = View.VISIBLE
                    ll_banner1.visibility = View.GONE
                    ll_banner2.visibility = View.GONE

                }

            } else {
                ll_banner.visibility = View.GONE
                ll_banner1.visibility = View.GONE
                ll_banner2.visibility = View.GONE

                // When not able and there are no purchase goods, the whole top section is hidden.
                if (it.purchase_list.isNotEmpty()) {
                    rv_top_goods.visibility = View.VISIBLE
                    topAdapter.setNewInstance(it.purchase_list.toMutableList())
                } else {
                    ll_top_root.visibility = View.GONE
                }
            }


            // Tabs and pages are built only on the first emission. Later refreshes leave the
            // categories as first loaded, and existing fragments refresh through
            // RefreshSelectedEvent instead.
            if (vp_collect.adapter == null) {
                // Titles are filled by index from category_list. requireNoNulls throws if any
                // entry is still null.
                val titles = arrayOfNulls<String>(it.category_list.size)
                it.category_list.forEachIndexed { index, category ->
                    titles[index] = category.category_name
                }
                // Creates each page on demand with that category's id and type, plus the is_able
                // flag captured from this first emission.
                vp_collect.adapter =
                    CommonFragmentAdapter(supportFragmentManager, it.category_list.size) { position ->
                        SelectedGoodsFragment.newInstance(
                            it.category_list[position].category_id,
                            it.category_list[position].type,
                            it.is_able == 1
                        )
                    }
                tab_collect.setViewPager(vp_collect, titles.requireNoNulls())

            }

        })
    }

}
