/*
 * Shows a paged, sortable list of short videos, and what a row tap does depends on a type integer
 * passed in the arguments. onCreate reads that type. initView adjusts the sort tabs and requests
 * page 1. initListener wires pull-to-refresh, load-more, the sort tabs, row taps and playback on
 * scroll. Every request goes through loadGuideVideos with the current type, sort key and page, and
 * bindData puts each returned page into the adapter, replacing or appending according to
 * isRefresh. Like taps change the row's label at once, but the bean's stored counts change only
 * when pairLiveData sends the position back.
 */
package com.zenbevio.video.activity.video.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.TextFormat.formatCount
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.shared.live.player.VideoAutoPlay
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.GuideVideoListBean
import com.zenbevio.video.R
import com.zenbevio.video.activity.video.adapter.VideoListAdapter
import com.zenbevio.video.activity.video.viewmodel.VideoMainViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * The view model is created lazily here and returned from getViewModel, so every load and like
 * call in this fragment goes through the same instance.
 */
class VideoListFragment : BaseFragment<VideoMainViewModel>() {
    private val videoViewModel by lazy {
        createViewModel(this@VideoListFragment, modelClass = VideoMainViewModel::class.java)
    }

    /**
     * The adapter is created on first access and attached to the list in initView. The item-click
     * listener and both observers read and mutate its data list by position.
     */
    val adapter by lazy { VideoListAdapter() }
    /**
     * The page number sent with each request. It is reset to 1 on refresh and incremented before
     * each load-more, so the first load-more asks for page 2.
     */
    private var page = 1
    /**
     * Holds one of the companion sort keys and is sent as the sort argument of every request. The
     * tab handlers change it before starting a refresh.
     */
    private var sortType = SORT_COMPOSITES
    /**
     * Decides in the page observer whether a returned page replaces the list (true) or is appended
     * (false). It starts true, so the first page from initView replaces the list.
     */
    private var isRefresh = true
    /**
     * Stays TYPE_GUIDE when no arguments are set. Otherwise onCreate overwrites it with the "type"
     * argument.
     */
    private var videoType: Int = VideoListActivity.TYPE_GUIDE
    /**
     * Assigned in initView. The scroll listener reads visible positions from it, so it must be set
     * before any scroll event arrives.
     */
    lateinit var mLayoutManager: LinearLayoutManager

    companion object {
        /**
         * These strings are the sort keys passed straight to loadGuideVideos. The tab handlers
         * compare against them to skip reloading when the tapped tab is already the active one.
         */
        const val SORT_COMPOSITES = "composites" //综合
        const val SORT_LIKE_MOST = "likeMost" //点赞最多
        const val SORT_HIGHEST_SALES = "highestSales" //销量最高
        const val SORT_ROUTE_MOST = "routeMost" //线路最多

        @JvmStatic
        fun newInstance(type: Int): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewModel(): VideoMainViewModel? {
        return videoViewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_fragment_video_list
    }

    override fun initView() {
        super.initView()
        // The travel-agency type shows a divider and a third tab, and relabels the middle tab as
        // the sales sort. Other types keep the layout's default two tabs.
        when (videoType) {
            VideoListActivity.TYPE_TRAVEL_AGENCY -> {
                requireView().findViewById<View>(R.id.v_line).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_sort_like).setText("销量最高")
                requireView().findViewById<TextView>(R.id.tv_sort_sum).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_sort_sum).setText("线路最多")
            }
            else ->{

            }
        }
        mLayoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_video_list)
            .setLayoutManager(mLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).adapter =
            adapter
        (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).setEnableAutoLoadMore(true)
        // Makes the initial request with page 1 and the default sort key. It is the only call that
        // passes isLoading = true, while refresh and load-more calls leave that argument at its
        // default.
        getViewModel()?.loadGuideVideos(videoType, sortType, page, isLoading = true)
    }

    override fun initListener() {
        super.initListener()
        (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from page 1 and marks the next result as a replacement, so
                // the list is not appended to stale rows.
                page = 1
                isRefresh = true
                getViewModel()?.loadGuideVideos(videoType, sortType, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request is made. A load-more from page 3
                // therefore requests page 4 and appends the result.
                page++
                isRefresh = false
                getViewModel()?.loadGuideVideos(videoType, sortType, page)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_sort_all).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Ignores taps on the same view that come within 600 ms of the last accepted one.
                // Only an accepted tap stores the new time.
                if (System.currentTimeMillis() - getLastClickTime(v) > 600) {
                    setLastClickTime(v, System.currentTimeMillis())
                    // Reselecting the active tab does nothing. Otherwise sortType is set before
                    // autoRefresh, because the refresh callback reads sortType when it builds the
                    // request.
                    if (sortType != SORT_COMPOSITES) {
                        sortType = SORT_COMPOSITES
                        (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).autoRefresh()
                        // Highlights the chosen tab and greys the other two. tv_sort_sum is
                        // recoloured even when it is hidden.
                        requireView().findViewById<TextView>(R.id.tv_sort_all)
                            .setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.color2F3033
                                )
                            )
                        requireView().findViewById<TextView>(R.id.tv_sort_like).setTextColor(
                            ContextCompat
                                .getColor(requireContext(), R.color.color_B4B5B7)
                        )
                        requireView().findViewById<TextView>(R.id.tv_sort_sum)
                            .setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.color_B4B5B7
                                )
                            )
                    }
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_sort_like)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (System.currentTimeMillis() - getLastClickTime(v) > 600) {
                        setLastClickTime(v, System.currentTimeMillis())
                        // The middle tab means sales sort for travel agencies and like sort for
                        // other types. The branch picks the sort key to match the label set in
                        // initView.
                        when (videoType) {
                            VideoListActivity.TYPE_TRAVEL_AGENCY -> { //销量最高
                                if (sortType != SORT_HIGHEST_SALES) {
                                    sortType = SORT_HIGHEST_SALES
                                    (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).autoRefresh()
                                    requireView().findViewById<TextView>(R.id.tv_sort_all)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                requireContext(),
                                                R.color.color_B4B5B7
                                            )
                                        )
                                    requireView().findViewById<TextView>(R.id.tv_sort_like)
                                        .setTextColor(
                                            ContextCompat
                                                .getColor(requireContext(), R.color.color2F3033)
                                        )
                                    requireView().findViewById<TextView>(R.id.tv_sort_sum)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                requireContext(),
                                                R.color.color_B4B5B7
                                            )
                                        )
                                }
                            }
                            else -> {
                                // In the like-sort branch only the first two tabs are recoloured,
                                // since the third tab stays hidden for these types.
                                if (sortType != SORT_LIKE_MOST) {
                                    sortType = SORT_LIKE_MOST
                                    (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).autoRefresh()
                                    requireView().findViewById<TextView>(R.id.tv_sort_all)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                requireContext(),
                                                R.color.color_B4B5B7
                                            )
                                        )
                                    requireView().findViewById<TextView>(R.id.tv_sort_like)
                                        .setTextColor(
                                            ContextCompat
                                                .getColor(requireContext(), R.color.color2F3033)
                                        )
                                }
                            }
                        }

                    }
                }
            })
        requireView().findViewById<TextView>(R.id.tv_sort_sum)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (System.currentTimeMillis() - getLastClickTime(v) > 600) {
                        setLastClickTime(v, System.currentTimeMillis())
                        // The third tab is visible only for travel agencies, so in practice this
                        // handler switches only their list to route sort.
                        if (sortType != SORT_ROUTE_MOST) {
                            sortType = SORT_ROUTE_MOST
                            (requireView().findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).autoRefresh()
                            requireView().findViewById<TextView>(R.id.tv_sort_all).setTextColor(
                                ContextCompat
                                    .getColor(requireContext(), R.color.color_B4B5B7)
                            )
                            requireView().findViewById<TextView>(R.id.tv_sort_like).setTextColor(
                                ContextCompat
                                    .getColor(requireContext(), R.color.color_B4B5B7)
                            )
                            requireView().findViewById<TextView>(R.id.tv_sort_sum)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.color2F3033
                                    )
                                )
                        }

                    }
                }
            })
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Cover and guide-label taps open a page chosen by type. Guide and talent rows
                // open a profile by user_id, travel-agency rows open a hotel home by role_id, and
                // any other type does nothing.
                when (view.id) {
                    R.id.tv_video_guide,
                    R.id.iv_cover -> {
                        when(videoType) {
                            VideoListActivity.TYPE_GUIDE,
                            VideoListActivity.TYPE_TALENT -> {
                                Navigator.openProfile(
                                    activity,
                                    false,
                                    (adapter.data[position] as GuideVideoListBean).user_id.toString()
                                )
                            }
                            VideoListActivity.TYPE_TRAVEL_AGENCY -> {
                                val bean: GuideVideoListBean? =
                                    adapter.data[position] as GuideVideoListBean?
                                Navigator.openHotelHome(activity, bean!!.role_id.toString())
                            }
                        }

                    }
                    R.id.tv_like_sum -> {
                        // A logged-out tap opens the login screen and returns before the label or
                        // the like state changes.
                        if(!Common.instance.checkIsLogin()){
                            Navigator.openLoginThrottled(context)
                        return
                    }
                    // Both the icon and the label are updated before the view model is called,
                    // using the bean's current values. The bean itself is not changed here.
                    val bean: GuideVideoListBean? =
                        adapter.data[position]  as GuideVideoListBean?
                    (view as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat
                            .getDrawable(
                                requireContext(),
                                if(bean!!.is_me_like == 0)
                                    R.mipmap.ic_video_like
                                else
                                    R.mipmap.ic_video_like_empty
                            ),
                        null, null
                    )
                    // Example: with like_amount 5 and is_me_like 0, the label shows
                    // formatCount(6), the filled icon is set, and setRoleLike receives (position,
                    // 0). Once pairLiveData delivers that pair, the bean becomes 6 and 1.
                    if ((adapter.data[position] as GuideVideoListBean).is_me_like == 0) {
                        view.setText(
                            formatCount(
                                bean.like_amount + 1
                            )
                        )
                        // Liking goes through setRoleLike and unliking through cancelRoleLike, both keyed
                        // by role_id and videoType. The second element (0 or 1) is the liked state
                        // before the tap.
                        getViewModel()?.setRoleLike(
                            (adapter.data[position] as GuideVideoListBean).role_id,
                            videoType, Pair(position, 0)
                        )
                    } else {
                        // When unliking a count of 1 or less, the label shows the fixed text
                        // instead of a number, so it never shows 0 or a negative value.
                        view.setText(
                            if (bean.like_amount > 1)
                                formatCount(
                                    bean.like_amount - 1
                                )
                            else
                                "赞"
                        )
                        getViewModel()?.cancelRoleLike(
                            (adapter.data[position] as GuideVideoListBean).role_id,
                            videoType, Pair(position, 1)
                        )
                    }

                }
            }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_video_list)
            .addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // When a detached row holds the player whose source contains the currently playing
            // URL, all videos are released. A player in fullscreen is left running.
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvdStd: Jzvd? = view.findViewById(R.id.view_custom_video)
                if (jzvdStd != null && Jzvd.CURRENT_JZVD != null &&
                    jzvdStd.jzDataSource?.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()) == true) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_video_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Playback is recalculated only after scrolling stops, using the first and
                    // last visible positions from the layout manager.
                    RecyclerView.SCROLL_STATE_IDLE -> {

                        VideoAutoPlay.playVisibleVideo(
                            recyclerView, R.id.view_custom_video,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition()
                        )
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Horizontal-only scroll events are skipped. For each vertical movement the
                // visible range is passed with a fraction of 0.2f.
                if (dy != 0) {
                    val percent = 0.2f
                    VideoAutoPlay.playScrollingVideo(
                        mLayoutManager.findFirstVisibleItemPosition(),
                        mLayoutManager.findLastVisibleItemPosition(),
                        percent
                    )
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view is created, so initView and the listeners see the type from the
        // arguments rather than the default.
        arguments?.let {
            videoType = it.getInt("type")
        }
    }
    override fun onPause() {
        super.onPause()
        // Releases every player when the fragment pauses, so playback does not continue off
        // screen.
        Jzvd.releaseAllVideos()
    }


    override fun bindData() {
        getViewModel()?.guideVideoLiveData?.observe(this,
            Observer<BasePageBean<GuideVideoListBean>> { bean ->
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMore()
                // A null or empty list leaves the adapter unchanged. On refresh the old rows stay,
                // and on load-more nothing is appended even though page has already advanced.
                bean.list?.let { list ->
                    if(!list.isEmpty()) {
                        if (isRefresh) {
                            adapter.setNewInstance(bean.list?.toMutableList())
                        } else {
                            adapter.addData(
                                bean.list!!
                            )
                        }
                    }
                }
            })
        // The first element of the pair is the adapter position saved at tap time, and the second
        // is the like state before the tap. A 0 adds one like and sets is_me_like to 1, and
        // anything else subtracts one and clears it.
        getViewModel()?.pairLiveData?.observe(this, Observer<Pair<Int, Int?>> { pair ->
                val bean: GuideVideoListBean =
                    adapter.data!![pair.first]

            // Only the bean is updated here and no row is redrawn, so the label keeps the text
            // that was set when the row was tapped.
            if (pair.second == 0) {
                bean.like_amount = bean.like_amount + 1
                bean.is_me_like = 1
            } else {
                bean.like_amount = bean.like_amount - 1
                bean.is_me_like = 0
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
