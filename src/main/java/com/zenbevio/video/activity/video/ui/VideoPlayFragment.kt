/*
 * Shows a vertically paged video feed that loads pages of VideoPlayBean through
 * VideoPlayViewModel, starts playback of the top item and lets the user toggle likes. initView
 * wires the views and requests the first page, and bindData observes the results. pageLiveData
 * either replaces or appends adapter data, and pairLiveData commits like changes back into the
 * beans. Playback is started or released with Jzvd from page-change callbacks, child-detach events
 * and onPause/onResume. The shared fields paused, currentPosition, pageNum and isRefresh
 * coordinate these paths, and type must be read in onCreate before initView issues its first
 * request.
 */
package com.zenbevio.video.activity.video.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.DragHelper
import app.util.Logger
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.core.video.listener.OnViewPagerListener
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.video.R
import com.zenbevio.video.activity.video.adapter.VideoPlayAdapter
import com.zenbevio.video.activity.video.viewmodel.VideoPlayViewModel
import com.zenbevio.video.view.JzvdStdTikTok
import com.zenbevio.video.view.ViewPagerLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayFragment : BaseFragment<VideoPlayViewModel>() {

    val adapter: VideoPlayAdapter by lazy {
        VideoPlayAdapter()
    }
    private val videoPlayViewModel by lazy { createViewModel(this, VideoPlayViewModel::class.java) }

    /**
     * Created in initView and null before that; it supplies the page-selected and page-released
     * callbacks that drive playback.
     */
    private var layoutManager: ViewPagerLayoutManager? = null
    /**
     * Set in onPause and cleared in onResume; playCurrentVideo checks it so that late page results
     * or page changes cannot start playback while the fragment is in the background.
     */
    private var paused: Boolean = false

    /**
     * Starts at -1 so the first selection of page 0 is not mistaken for a repeat. onPageRelease
     * also compares against it so that only leaving the current page releases the player.
     */
    private var currentPosition: Int = -1
    /**
     * One-based page index that load-more increments and RefreshVideoListEvent resets to 1.
     */
    private var pageNum: Int = 1
    /**
     * When true, the next pageLiveData result replaces the adapter data and schedules playback;
     * the observer then clears it, so later results are appended.
     */
    private var isRefresh = true

    /**
     * Overwritten from arguments in onCreate. It selects the feed passed to loadCollectionPage and
     * the click target: 2 or 4 opens a profile, 3 opens a hotel home.
     */
    private var type: Int = 2

    companion object {
        @JvmStatic
        fun newInstance(type: Int): VideoPlayFragment {
            val fragment = VideoPlayFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.vo_fragment_video_play

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        DragHelper.attachDragHandler(
            context, rootView,
            requireView().findViewById<ImageView>(R.id.iv_btn_public)
        )

        requireView().findViewById<ImageView>(R.id.iv_btn_public).setOnClickListener(
            LoginCheckClickListener(
                requireView().findViewById(R.id.iv_btn_public),
                this
            )
        )
        layoutManager = ViewPagerLayoutManager(context, OrientationHelper.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_video_play).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_video_play).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).apply {

            // Pull-to-refresh is turned off, so full reloads happen only through
            // RefreshVideoListEvent.
            setEnableRefresh(false)
            //上拉加载更多
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number is bumped before the request; because isRefresh is already
                    // false, the result is appended.
                    pageNum++
                    getViewModel()?.loadCollectionPage(type, pageNum)
                }
            })
        }

        // The first page request; isRefresh is still true here, so the result replaces the adapter
        // data.
        getViewModel()?.loadCollectionPage(type, pageNum)

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_avatar, R.id.tv_goods_sum, R.id.iv_img -> {
                    when (type) {
                        2, 4 -> {
                            Navigator.openProfile(
                                activity,
                                false,
                                adapter.data[position].user_info.user_id
                                    .toString()
                            )
                        }
                        3 -> {
                            // The !! throws if a type-3 item has no travel_agency_user_id.
                            Navigator.openHotelHome(activity, adapter.data[position].travel_agency_user_id!!)
                        }
                    }

                }
                // The UI updates optimistically: the icon and count change at once from the bean's
                // current state, and the bean itself changes only when pairLiveData echoes the
                // action back.
                R.id.tv_like_sum -> {
                    if (!Common.instance.checkIsLogin()) {
                        Navigator.openLoginThrottled(context)
                    } else {
                        val bean = adapter.data[position]
                        val tv = view as TextView
                        tv.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                context!!,
                                if (bean.is_me_like == 0) {
                                    R.mipmap.vo_like_sel
                                } else {
                                    R.mipmap.vo_like
                                }
                            ),
                            null,
                            null
                        )

                        // For example, with like_amount 5 and is_me_like 0, the text becomes
                        // formatCount(6) and setLike is sent Pair(position, 0).
                        if (bean.is_me_like == 0) {
                            tv.text = TextFormat.formatCount(bean.like_amount + 1)

                            getViewModel()?.setLike(bean.dynamic_id, Pair(position, 0))

                        } else {

                            // Unliking when the count is 1 or less shows the placeholder text
                            // instead of 0.
                            tv.text = if (bean.like_amount <= 1) {
                                "赞"
                            } else {
                                TextFormat.formatCount(bean.like_amount - 1)
                            }
                            // The second element of the pair is the action code, 0 for like and 1
                            // for cancel, and the pairLiveData observer applies it.
                            getViewModel()?.cancelLike(bean.dynamic_id, Pair(position, 1))
                        }
                    }
                }
            }
        }

        layoutManager!!.setOnViewPagerListener(object :
            OnViewPagerListener {

            override fun onInitComplete() {
            }

            // A page scrolled away releases all players only if it is the page currently playing.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (currentPosition == position) {
                    Jzvd.releaseAllVideos()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Repeated selection of the same page is ignored. playCurrentVideo plays the first
                // attached child rather than the item at position, so the order relative to the
                // currentPosition update does not affect which item plays.
                if (currentPosition == position) return
                Logger.loge("feed-aa", "====》11111")
                playCurrentVideo()
                currentPosition = position

            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_video_play).addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Release playback when the detached item holds the currently playing source
            override fun onChildViewDetachedFromWindow(view: View) {
                // A detached item is released only when its source contains the URL of the current
                // player. Full-screen playback is skipped so that it keeps running after its list
                // item scrolls off.
                val jzvd: Jzvd = view.findViewById(R.id.videoplayer)
                val jzvdc = Jzvd.CURRENT_JZVD
                if (jzvdc != null) {
                    val dataSource = jzvd.jzDataSource
                    if (dataSource != null && dataSource.containsTheUrl(jzvdc.jzDataSource.getCurrentUrl())) {
                        val current = Jzvd.CURRENT_JZVD
                        if (current != null && current.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 if the key is missing, which matches none of the click branches.
            type = it.getInt("type")
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // All Jzvd players are stopped when the fragment leaves the foreground; onResume restarts
        // only the top item.
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        paused = false

        // With no data there is no child to play, so playback is skipped.
        if (adapter.data.size > 0)
            playCurrentVideo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshVideoListEvent) {

        // The feed restarts from page 1, and the result replaces the current list.
        pageNum = 1
        isRefresh = true

        getViewModel()?.loadCollectionPage(type, pageNum)
    }

    override fun bindData() {

        getViewModel()?.pageLiveData?.observe(this@VideoPlayFragment,
            object :
                Observer<BasePageBean<VideoPlayBean>> {
                override fun onChanged(it: BasePageBean<VideoPlayBean>) {

                    // Pages delivered while paused still update the adapter; playCurrentVideo
                    // returns early while paused and onResume starts playback.
                    Logger.loge("feed-aa", "====》2222")
                    // After a first load or a refresh, playback is delayed by 200 ms so the
                    // RecyclerView has laid out children before playCurrentVideo reads child 0.
                    if (isRefresh) {
                        isRefresh = false
                        adapter.setNewInstance(it.list?.toMutableList())
                        Handler().postDelayed(
                            {
                                playCurrentVideo()
                            }, 200
                        )
                    } else {
                        // An empty or null page ends paging with the no-more-data state; a
                        // non-empty page is appended and the load-more spinner is stopped.
                        if (it.list != null && it.list!!.size > 0) {
                            adapter.addData(it.list!!)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMore()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMoreWithNoMoreData()
                        }

                    }
                }
            })

        getViewModel()?.pairLiveData?.observe(this@VideoPlayFragment,
            object :
                Observer<Pair<Int, Int>> {
                override fun onChanged(it: Pair<Int, Int>) {
                    // The position captured at tap time indexes adapter.data, so it assumes the
                    // list was not replaced between the tap and this callback.
                    val data = adapter.data[it.first]
                    // Code 0 increments the count and marks it liked; any other code decrements it
                    // and clears the mark.
                    if (it.second == 0) {
                        data.like_amount = data.like_amount + 1
                        data.is_me_like = 1
                    } else {
                        data.like_amount = data.like_amount - 1
                        data.is_me_like = 0
                    }
                }
            })
    }

    private fun playCurrentVideo() {
        // Playback requires three things: the fragment is not paused, the host's sliding tab is at
        // index 1, and an item view is attached. The host must be a VideoListActivity or the cast
        // throws.
        if (paused) return
        if ((activity as VideoListActivity).findViewById<SlidingTabLayout>(R.id.vo_sliding_tab).currentTab != 1) {
            return
        }

        view?.findViewById<RecyclerView>(R.id.rv_video_play)?.let {
            // With the paging layout manager, the first attached child is treated as the visible
            // page.
            if (it.getChildAt(0) == null)
                return
            val jzvd: JzvdStdTikTok = it.getChildAt(0).findViewById(R.id.videoplayer)
            jzvd?.let {
                jzvd.startVideo()
            }
        }
    }

    class LoginCheckClickListener(
        private val targetView: View,
        private val fragment: VideoPlayFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The last accepted click time is stored on the view, and clicks within 600 ms of it
            // are ignored. For example, a second tap 400 ms later does nothing.
            val lastClickTime = targetView.getLastClickTime()
            val nowTime = System.currentTimeMillis()

            val delay = nowTime - lastClickTime
            if (delay > 600) {
                targetView.setLastClickTime(nowTime)
                // When checkIsLogin is true, openLoginPage is called with 2; otherwise
                // openLoginThrottled is used.
                if (Common.instance.checkIsLogin()) {
                    Navigator.openLoginPage(fragment.context, 2)
                } else {

                    Navigator.openLoginThrottled(fragment.activity)
                }
            }
        }
    }

    /**
     * Returns the lazily created view model, which is built on first access.
     */
    override fun getViewModel(): VideoPlayViewModel? {
        return videoPlayViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
