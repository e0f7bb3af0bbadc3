/*
 * Shows videos in a vertical pager with one full-screen page at a time, and plays the page on
 * screen. initView reads the intent extras and attaches a ViewPagerLayoutManager. It then asks
 * VideoPlayViewModel either for one video's detail (page_type 3) or for the first page of a list.
 * listenerViewModel observes the LiveData results, fills the adapter and starts playback after a
 * short delay. The paused flag, set in onPause and cleared in onResume, stops playback from
 * starting and controls whether refresh events reload the detail. initListener dereferences
 * layoutManager with !!, so initView must have run before it.
 */
package com.zenbevio.video.activity.video.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.video.R
import com.zenbevio.video.activity.video.adapter.TopMenuDialogAdapter
import com.zenbevio.video.activity.video.adapter.VideoPlayAdapter
import com.zenbevio.video.activity.video.viewmodel.VideoPlayViewModel
import com.zenbevio.video.view.JzvdStdTikTok
import com.zenbevio.video.view.ViewPagerLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.DragHelper
import app.util.ScreenUtil
import app.util.TextFormat
import app.util.lastClickTime
import app.dialog.CommonHintDialog2
import app.core.video.listener.OnViewPagerListener
import app.upload.model.TopMenuItem

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.jvm.JvmStatic

@Route(path = "/video/playList")
class VideoPlayListActivity : BaseActivity<VideoPlayViewModel>() {
    val videoAdapter by lazy { VideoPlayAdapter() }
    val topMenuAdapter by lazy { TopMenuDialogAdapter() }
    /**
     * Created in initView; initListener uses it through !!, so it must not be called before that.
     */
    private var layoutManager: ViewPagerLayoutManager? = null
    private var type = 0;
    private var videoId = 0;
    private var paused = false
    /**
     * Comes from the "page_type" extra: 3 selects the single-video detail mode with load-more
     * turned off, and 1 sets isPageTypeOne for list requests.
     */
    private var pageType = 0;
    private var isPageTypeOne = false
    /**
     * Set only by the videoLiveData observer, so it stays null in list mode; the edit and delete
     * menu items read it.
     */
    private var selectedVideo: VideoPlayBean? = null
    /**
     * Compared with the logged-in user's id to hide the owner menu and to clear is_travel_agency
     * on the loaded detail.
     */
    private var userId: String? = null
    /**
     * Starts at -1 so that the first onPageSelected for position 0 is not dropped as a repeat.
     */
    private var currentPosition = -1
    /**
     * The first request uses 1; each load-more increments it before asking, so the next requests
     * use 2, 3 and so on.
     */
    private var page = 1
    /**
     * The first pageLiveData result replaces the adapter contents, and every later result is
     * appended to them.
     */
    private var isFirstLoad = true

    override val viewModel: VideoPlayViewModel? by lazy {
        createViewModel(this, clazz = VideoPlayViewModel::class.java)
    }

    companion object {
        /**
         * Returns a VideoPlayFragment whose arguments Bundle carries the given type under the key
         * "type".
         */
        @JvmStatic
        fun newInstance(type: Int): VideoPlayFragment {
            return VideoPlayFragment().apply {
                val bundle = Bundle().apply {
                    putInt("type", type)
                }
                arguments = bundle
            }
        }
    }

    override fun getContentLayoutId() = R.layout.vo_activity_video_play_list

    override fun initListener() {
        super.initListener()

        findViewById<View>(R.id.iv_btn_public).let {
            it.setOnClickListener { _ ->
                // Ignore clicks within 600 ms of the previous one
                if (System.currentTimeMillis() - it.lastClickTime > 600) {
                    it.lastClickTime = System.currentTimeMillis()
                    if (Common.getInstance().checkIsLogin()) {
                        Navigator.openPublishVideo(this@VideoPlayListActivity, 2)
                    } else {
                        Navigator.openLoginThrottled(this@VideoPlayListActivity)
                    }
                }
            }
        }

        // Opens the overlay menu v_close_menu and switches to a black status bar; iv_close below
        // undoes both.
        findViewById<TitleBarView>(R.id.title_bar).rightImageView?.let {
            it.setOnClickListener { _ ->
                if (System.currentTimeMillis() - it.lastClickTime > 600) {
                    it.lastClickTime = System.currentTimeMillis()
                    showBlackStatusBar()
                    findViewById<LinearLayout>(R.id.v_close_menu).visibility = View.VISIBLE
                }
            }
        }

        findViewById<View>(R.id.iv_close).let {
            it.setOnClickListener { _ ->
                if (System.currentTimeMillis() - it.lastClickTime > 600) {
                    it.lastClickTime = System.currentTimeMillis()
                    showWhiteStatusBar()
                    findViewById<LinearLayout>(R.id.v_close_menu).visibility = View.GONE
                }
            }
        }

        // A tap anywhere on the overlay goes through iv_close, so it gets the same debounce and
        // status bar restore.
        findViewById<LinearLayout>(R.id.v_close_menu).setOnClickListener {
            findViewById<View>(R.id.iv_close).performClick()
        }

        // resumeCurrentVideo does not read currentPosition, so calling it before updating the
        // field is harmless. It plays whatever child sits at index 0.
        layoutManager!!.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (currentPosition == position) {
                    return
                }
                resumeCurrentVideo()
                currentPosition = position
            }

            override fun onInitComplete() {

            }

            // Only a released page that is also the current one reaches Jzvd.releaseAllVideos(); releasing a
            // neighbouring page leaves playback alone.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (currentPosition == position) {
                    Jzvd.releaseAllVideos()
                }
            }
        })

        findViewById<RecyclerView>(R.id.rv_video_play).addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Each item view is expected to contain R.id.videoplayer. A player in fullscreen keeps
            // playing even after its list item detaches.
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd: Jzvd = view.findViewById(R.id.videoplayer)
                if (Jzvd.CURRENT_JZVD != null) {
                    val dataSource = jzvd.jzDataSource
                    // Release playback when the detached item holds the video that is currently playing
                    if (dataSource != null && dataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        val currentJzvd = Jzvd.CURRENT_JZVD
                        if (currentJzvd != null && currentJzvd.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
        })

        // Because isFirstLoad is already false by then, the results of these requests reach the
        // append branch of the pageLiveData observer.
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                page++
                viewModel?.loadVideoList(
                    type = type,
                    videoId = videoId,
                    page = page,
                    isPageTypeOne = isPageTypeOne
                )
            }
        })

        // The like icon and count change right away, but the bean keeps its old values until
        // pairLiveData answers. For example, with like_amount 5 and is_me_like 0, the view shows
        // the count for 6 and calls setLike. The observer later sets the bean to 6 and 1.
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_like_sum -> {
                    if (!Common.getInstance().checkIsLogin()) {
                        Navigator.openLoginThrottled(this@VideoPlayListActivity)
                        return@setOnItemChildClickListener
                    }
                    val data = videoAdapter.data[position]
                    val likeView = view as TextView
                    likeView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(
                            this@VideoPlayListActivity,
                            if (data.is_me_like == 0) R.mipmap.vo_like_sel else R.mipmap.vo_like
                        ),
                        null,
                        null
                    )
                    if (data.is_me_like == 0) {
                        likeView.text = TextFormat.formatCount(data.like_amount + 1)
                        // The second value of the Pair, 0 for like and 1 for cancel, tells the
                        // pairLiveData observer which way to adjust the bean.
                        viewModel?.setLike(data.dynamic_id, Pair(position, 0))
                    } else {
                        // A count of 1 or less would drop to zero, so the fixed label is shown
                        // instead of a number.
                        likeView.text = if (data.like_amount <= 1) "赞" else TextFormat.formatCount(data.like_amount - 1)
                        viewModel?.cancelLike(data.dynamic_id, Pair(position, 1))
                    }
                }
                R.id.iv_avatar, R.id.tv_goods_sum -> {
                    // Agency posts (plate type 1) open the hotel home of travel_agency_user_id;
                    // any other post opens the poster's profile.
                    if (videoAdapter.data[position].is_post_travel_agency_plate_type == 1) {
                        Navigator.openHotelHome(this@VideoPlayListActivity, videoAdapter.data[position].travel_agency_user_id)
                    } else {
                        Navigator.openProfile(this@VideoPlayListActivity, false, videoAdapter.data[position].user_info.user_id.toString())
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // Registration lets refreshList receive RefreshVideoListEvent on the main thread.
        EventBus.getDefault().register(this)
        intent?.run {
            this@VideoPlayListActivity.type = getIntExtra("type", 0)
            videoId = getIntExtra("id", 0)
            pageType = getIntExtra("page_type", 0)
            isPageTypeOne = pageType == 1
            userId = getStringExtra("user_id")
        }

        DragHelper.attachDragHandler(
            this@VideoPlayListActivity,
            findViewById(R.id.rootView),
            findViewById(R.id.iv_btn_public)
        )

        layoutManager = ViewPagerLayoutManager(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_video_play).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_video_play).adapter = videoAdapter

        // Pull-to-refresh is off; in list mode only load-more fetches further pages.
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableRefresh(false)

        // Together with the user check below, the owner menu button stays visible only in detail
        // mode (page_type 3) and only when user_id matches the logged-in user.
        if (pageType == 3) {
            findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableLoadMore(false)
            viewModel?.loadVideoDetail(videoId)
        } else {
            findViewById<TitleBarView>(R.id.title_bar).rightImageView?.visibility = View.GONE
            viewModel?.loadVideoList(
                type = type,
                videoId = videoId,
                page = page,
                isFirst = true,
                isPageTypeOne = isPageTypeOne
            )
        }

        if (userId != Common.getInstance().id.toString()) {
            findViewById<TitleBarView>(R.id.title_bar).rightImageView?.visibility = View.GONE
        }

        val topMenuView = findViewById<RecyclerView>(R.id.rv_top_menu)
        val layManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // The top padding is the status bar height plus 20 dp, so the horizontal menu starts below
        // the status bar.
        topMenuView.setPadding(
            0,
            ScreenUtil.getStatusBarHeight() + ScreenUtils2.dp2px(topMenuView.context, 20f),
            0,
            0
        )
        topMenuView.layoutManager = layManager
        topMenuView.adapter = topMenuAdapter

        val menuItems = mutableListOf<TopMenuItem>().apply {
            add(TopMenuItem(R.mipmap.ic_white_edit, "编辑"))
            add(TopMenuItem(R.mipmap.ic_white_del, "删除"))
        }

        topMenuAdapter.setNewInstance(menuItems)
        // The positions match the order of menuItems: 0 is edit and 1 is delete.
        topMenuAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    // The overlay closes first, so the status bar is restored before the publish
                    // screen opens with the same mode 2 that the publish button uses.
                    findViewById<View>(R.id.iv_close).performClick()
                    Navigator.openPublishVideo(this@VideoPlayListActivity, 2, selectedVideo)
                }
                1 -> {
                    CommonHintDialog2
                        .create<Any>(this@VideoPlayListActivity)
                        .setContent("你的作品将被删除\n确认删除?")
                        .setPositiveText(getString(R.string.confirm_del))
                        .setPositiveColor(ContextCompat.getColor(this@VideoPlayListActivity, R.color.color_FF6633))
                        .setNegativeColor(ContextCompat.getColor(this@VideoPlayListActivity, R.color.color_text_gray))
                        .setNegativeText(getString(R.string.cancel))
                        .setListener(object : CommonHintDialog2.ClickListener<Any> {
                            override fun onClickPositive(t: Any?) {
                                // Deletion happens only after the detail has arrived; before then
                                // selectedVideo is null and the confirm does nothing.
                                selectedVideo?.run {
                                    viewModel?.deleteVideo(dynamic_id)
                                }
                            }

                            override fun onClickNegative(t: Any?) {}
                        })
                        .build()
                        .show()
                }
            }
        }
    }

    /**
     * Plays the RecyclerView's first attached child. This returns quietly when the activity is
     * paused, when the list has no children, or when the child has no player.
     */
    private fun resumeCurrentVideo() {
        if (paused) {
            return
        }
        findViewById<RecyclerView>(R.id.rv_video_play)?.run {
            val child = getChildAt(0) ?: return
            val jzvd = child.findViewById<View>(R.id.videoplayer) as JzvdStdTikTok?
            jzvd?.startVideo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshVideoListEvent) {
        // This activity posts the same event from its own like updates while resumed, so only
        // events that come in while the detail screen is paused reload the detail.
        if (paused && pageType == 3) {
            viewModel?.loadVideoDetail(videoId)
        }
    }

    override fun listenerViewModel() {
        // A detail result replaces the adapter with a one-item list. For viewers who are not the
        // owner, is_travel_agency is forced to 0 first.
        viewModel?.videoLiveData?.observe(this, Observer {
            if (userId != Common.getInstance().id.toString()) {
                it.is_travel_agency = 0
            }
            selectedVideo = it

            mutableListOf<VideoPlayBean>().apply {
                add(selectedVideo!!)
                videoAdapter.setNewInstance(this)
            }

            // The 200 ms delay lets the RecyclerView lay out the new item, so that getChildAt(0)
            // can find it.
            Handler().postDelayed({
                resumeCurrentVideo()
            }, 200)
        })

        viewModel?.pageLiveData?.observe(this, Observer {
            // Results that arrive while paused are still applied; resumeCurrentVideo starts
            // nothing behind another screen, and onResume starts the video.

            if (isFirstLoad) {
                isFirstLoad = false
                // A null list is passed through as it is, and it clears the adapter.
                videoAdapter.setNewInstance(it.list?.toMutableList())
                Handler().postDelayed({
                    resumeCurrentVideo()
                }, 200)
            } else {
                val list = it.list
                // An empty or null page ends loading with no more data, which stops
                // SmartRefreshLayout from asking for more.
                if (list != null && list.size > 0) {
                    videoAdapter.addData(list)
                    findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMore()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMoreWithNoMoreData()
                }
            }
        })

        viewModel?.pairLiveData?.observe(this, Observer {
            // it.first is the adapter position taken when the like was tapped, and the entry at
            // that position is updated in place.
            videoAdapter.data[it.first].run {
                if (it.second == 0) {
                    like_amount += 1
                    is_me_like = 1
                } else {
                    like_amount -= 1
                    is_me_like = 0
                }
                // While this screen is resumed, refreshList ignores its own event; it only reaches
                // other subscribers.
                EventBus.getDefault().post(RefreshVideoListEvent())
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // The flag is set before releasing, so delayed resumeCurrentVideo calls that run later
        // start nothing.
        paused = true
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // On an empty adapter nothing is attempted; the first loaded result starts playback
        // through its own delayed call.
        if (videoAdapter.data.size > 0) {
            resumeCurrentVideo()
        }
    }
}
