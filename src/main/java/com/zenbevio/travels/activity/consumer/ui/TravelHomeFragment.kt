/*
 * Builds a travel home screen with a collapsing app bar header and a tabbed pager below it. The
 * header holds a banner shown as an animation or an image, hot-search chips, a channel grid, a
 * guide row and a route row. initView sets up the layouts and the two horizontal adapters, and
 * observeViewModel wires the click, refresh and retry listeners. bindData fills the header from
 * each home update of the view model. The guide and route adapters are created in initView and
 * used by the bindData observer, so initView must run before the first home data arrives.
 */
package com.zenbevio.travels.activity.consumer.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.bean.Banner
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.consumer.adapter.HomeChannelAdapter
import com.zenbevio.travels.activity.consumer.adapter.HomeGuideAdapter
import com.zenbevio.travels.activity.consumer.adapter.HomeRoutePlayAdapter
import com.zenbevio.travels.activity.consumer.viewmodel.TravelViewModel
import com.google.android.material.appbar.AppBarLayout

import app.routes.AppConstants
import app.navigation.Navigator
import app.util.DragHelper
import app.util.ScreenUtils
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.tra_fragment_home.*

import org.greenrobot.eventbus.EventBus

/**
 * 文 件 名: TravelHomeFragment
 */
@Route(path = "/tra/travel")
class TravelHomeFragment : BaseFragment<TravelViewModel>(), AppBarLayout.OnOffsetChangedListener {
    /**
     * Created on first access through createViewModel, and getViewModel returns this same instance
     * every time.
     */
    private val travelViewModel: TravelViewModel by lazy {
        createViewModel(this, clazz = TravelViewModel::class.java)
    }
    /**
     * Replaced on every home update in bindData, because each update builds a new adapter for the
     * channel grid.
     */
    private lateinit var homeChannelAdapter: HomeChannelAdapter

    /**
     * 更新背景透明的高度
     */
    private fun updateMaskHeight() {
        // The mask image and the animation view both get 82% of the screen height, so a 2000 px
        // screen gives 1640 px; the animation view's params are read with a safe call because they
        // may be null.
        val layoutParams = iv_mask_bg.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = (ScreenUtils.getScreenHeight(context!!) * 0.82).toInt()
        val lottieParams = view_lottie.layoutParams

        lottieParams?.height = (ScreenUtils.getScreenHeight(context!!) * 0.82).toInt()
    }

    /**
     * Holds on to the given list so the click listener reads the banner at the clicked position.
     */
    private fun buildChannelAdapter(banners: MutableList<Banner>): HomeChannelAdapter {
        val adapter = HomeChannelAdapter(banners)
        adapter.setOnItemClickListener { _, _, position ->
            val banner = banners[position]
            if ("tourism_circle" == banner.function) {
                // The tab strip's top offset is passed as the pre-scroll distance to the
                // AppBarLayout behavior, which collapses the app bar by that amount to bring the
                // tabs up.
                val scrollToTvSearch = user_sliding_tab.top
                //CoordinatorLayout作为AppBarLayout的布局父布局
                val behavior = (user_app_bar_home.layoutParams as CoordinatorLayout.LayoutParams).behavior //得到AppBarLayout的Behavior对象

                behavior?.onNestedPreScroll(coordinator, user_app_bar_home, user_tv_search, 0, scrollToTvSearch, intArrayOf(0,0),ViewCompat.TYPE_TOUCH);
            } else {
                // Every function other than "tourism_circle" goes to Common.goTarget with the
                // banner's type, url, function and app id.
                Common.instance.goTarget(context!!, banner.type, banner.url, banner.function, banner.app_id)
            }
        }
        return adapter
    }

    override fun getLayoutId(): Int = R.layout.tra_fragment_home

    override fun observeViewModel() {
        super.observeViewModel()

        // Registering here lets onOffsetChanged switch pull-to-refresh on and off as the app bar
        // moves.
        user_app_bar_home.addOnOffsetChangedListener(this)

        user_tv_search.setOnClickListener {
            // A tap is ignored within 600 ms of the last accepted tap on the same view; with an
            // accepted tap at 1000 ms, a tap at 1400 ms is dropped and one at 1700 ms goes
            // through.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                Navigator.navigateToSearch(activity)
            }
        }

        view_lottie.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // Only opens the mini program if the fragment still has a context.
                context?.let { ctx -> Common.instance.dumpToApplets(ctx, "YOUR_MINI_PROGRAM_ID", AppConstants.pagesIndexPath()) }
            }
        }

        // Pull-to-refresh reloads the home data and posts a RefreshVideoListEvent so EventBus
        // subscribers can refresh too; the spinner is stopped in the homeLiveData observer.
        refresh_view.setOnRefreshListener {
            getViewModel()?.reloadHome()
            EventBus.getDefault().post(RefreshVideoListEvent())
        }

        load_tip.setOnRetryListener {
            // Retry runs the view model's onCreate again instead of reloadHome.
            getViewModel()?.onCreate()
        }

        view_housekeeper_title.setOnClickMoreListener {
            Navigator.navigateToHousekeeper(activity)
        }
        view_route_play_title.setOnClickMoreListener {
            Navigator.navigateToTravelRouter(activity)
        }

    }

    override fun initView() {
        headerHeight = resources.getDimensionPixelSize(R.dimen.px_162)

        updateMaskHeight()

        // Only pull-to-refresh is used; load-more is turned off.
        refresh_view.setEnableLoadMore(false)

        recycler_route_play.layoutManager = LinearLayoutManager(recycler_route_play.context, LinearLayoutManager.HORIZONTAL, false)
        routePlayAdapter = HomeRoutePlayAdapter()
        routePlayAdapter.setOnItemClickListener { _, _, position ->
            val banner = routePlayAdapter.data[position]
            // Unlike the channel grid, route items also pass the banner id as a string.
            Common.instance.goTarget(recycler_route_play.context, banner.type, banner.url, banner.function, banner.app_id, banner.id.toString())
        }
        recycler_route_play.adapter = routePlayAdapter

        recycler_housekeeper.layoutManager = LinearLayoutManager(recycler_housekeeper.context, LinearLayoutManager.HORIZONTAL, false)
        guideAdapter = HomeGuideAdapter()
        guideAdapter.setOnItemClickListener { _, _, position ->
            Navigator.navigateToProfile(activity, false, guideAdapter.data[position].user_id)
        }
        recycler_housekeeper.adapter = guideAdapter

        // Makes the publish button draggable inside the root view.
        DragHelper.attachDragHandler(context, rootView, iv_btn_public)

        iv_btn_public.setOnClickListener{
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // Logged-in users go to publish with the argument 2; all others are sent to login
                // first.
                if (Common.instance.checkIsLogin()) {
                    Navigator.navigateToPublish(context, 2)
                }else {
                    Navigator.navigateToLogin(activity)
                }
            }
        }
    }

    /**
     * Changes the view's existing AppBarLayout params in place; hiding sets the height and top
     * margin to 0, and showing uses wrap content with the given margin.
     */
    private fun applyHeaderLayout(view: View, visible: Boolean = true, topMargin: Int = 0) {
        val params = view.layoutParams as AppBarLayout.LayoutParams
        params.height = if (visible) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            0
        }
        params.topMargin = if (visible) {
            topMargin
        } else {
            0
        }
    }

    override fun bindData() {
        getViewModel()?.homeLiveData?.observe(this, Observer {
            // The spinner stops before the null check, so it also ends when the update carries no
            // data.
            refresh_view.finishRefresh()
            if (it == null) {
                return@Observer
            }
            // For file_type 2 the animation is loaded from the icon URL, with the URL as its cache
            // key; any other type loads a static image with Glide. The mask is made INVISIBLE
            // rather than GONE, so it keeps its space.
            if (it.banner.file_type == 2) {
                view_lottie.visibility = View.VISIBLE
                iv_mask_bg.visibility = View.INVISIBLE
                view_lottie.setAnimationFromUrl(it.banner.icon, it.banner.icon)
            } else {
                view_lottie.visibility = View.GONE
                iv_mask_bg.visibility = View.VISIBLE
                Glide.with(activity!!).load(it.banner.icon).into(iv_mask_bg)

            }
            // Chips are rebuilt on every update, and clearing first stops them from piling up
            // across refreshes.
            ll_hot_search.removeAllViews()
            it.hot_search?.forEach { hotSearch ->
                val tv = TextView(activity)
                tv.setBackgroundResource(R.drawable.shape_white_rounded_bg_50)
                tv.setPadding(ScreenUtils.dp2Px(context!!, 8f), ScreenUtils.dp2Px(context!!, 4f), ScreenUtils.dp2Px(context!!, 8f), ScreenUtils.dp2Px(context!!, 4f))
                tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tv.textSize = 11f
                tv.text = hotSearch
                (tv.layoutParams as LinearLayout.LayoutParams).leftMargin = ScreenUtils.dp2Px(context!!, 8f)

                tv.setOnClickListener {
                    if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                        it.setLastClickTime(System.currentTimeMillis())
                        Navigator.navigateToSearch(activity, hotSearch)
                    }
                }

                ll_hot_search.addView(tv)
            }

            user_view_home_channel.apply {
                // Up to 6 icons use 3 columns and more use 4, so 5 icons give 3 columns over 2
                // rows and 8 icons give 4 columns over 2 rows.
                layoutManager = GridLayoutManager(context, if (it.icon.size <= 6) 3 else 4)
                // Uses a copy of the icon list, so the adapter does not share the response's list.
                homeChannelAdapter = buildChannelAdapter(it.icon.toMutableList())
                adapter = homeChannelAdapter
            }

            // A null or empty guide list collapses both the title and the row to zero height.
            if (it.guide_list.isNullOrEmpty()) {
                applyHeaderLayout(view_housekeeper_title, visible = false)
                applyHeaderLayout(recycler_housekeeper, visible = false)
            } else {
                guideAdapter.setList(it.guide_list)
                applyHeaderLayout(view_housekeeper_title, topMargin = resources.getDimensionPixelSize(R.dimen.px_32))
                applyHeaderLayout(recycler_housekeeper)
            }
            // An empty or null route list leaves the previous routes on screen.
            if (!it.route_service_list.isNullOrEmpty()) {
                routePlayAdapter.setNewInstance(it.route_service_list.toMutableList())
            }

            // The pager and tabs are built only from the first response that reaches here, so
            // later changes to topic_category do not rebuild them.
            if (user_vp_home.adapter == null) {
                user_vp_home.adapter = CommonFragmentAdapter(childFragmentManager,  it.topic_category.size ) { position ->
                    TravelCircleFragment.newInstance(it.topic_category[position].topic_category_id, 1)
                }
                // Titles are filled by index, so tab i matches pager position i.
                val titles: Array<String?> = arrayOfNulls(it.topic_category.size)
                it.topic_category.forEachIndexed { index, cResponse ->
                    titles[index] = cResponse.topic_category_name
                }
                user_sliding_tab.setViewPager(user_vp_home, titles)
            }
        })
    }

    // Drop the saved child fragment state so child fragments are not restored with the fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        // The key is removed before super.onCreate so the restore step never sees it.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewModel(): TravelViewModel? {
        return travelViewModel
    }

    private var headerHeight: Int = 0
    private lateinit var guideAdapter: HomeGuideAdapter
    private lateinit var routePlayAdapter: HomeRoutePlayAdapter

    // Pass whether the app bar is fully expanded to refresh_view
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The synthetic view can be null when no view exists, and refresh is enabled only at
        // offset 0 (fully expanded), so an offset of -120 disables it.
        if (refresh_view != null){
            refresh_view.setEnableRefresh(verticalOffset == 0)
        }
    }

}
