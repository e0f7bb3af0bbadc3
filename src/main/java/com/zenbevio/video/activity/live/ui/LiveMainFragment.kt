/*
 * Builds a paged live list on BaseLoadMoreFragment. initView asks the two open factories for the
 * adapter and the layout manager, which subclasses override, and the base reaches the adapter
 * through getAdapter. Row taps branch on the item's status, the subscribe button asks the view
 * model to subscribe, and a RefreshLiveListEvent delivered on the main thread reloads the list.
 * The EventBus registration made in initView is removed in onDestroyView.
 */
package com.zenbevio.video.activity.live.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.live.entry.LiveEntry
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.zenbevio.video.R
import com.zenbevio.video.activity.home.adapter.BaseLiveItemAdapter
import com.zenbevio.video.activity.live.viewmodel.LiveMainViewModel
import com.zenbevio.video.bean.LiveListResponse
import kotlinx.android.synthetic.main.vo_fragment_live_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 直播列表：预告可订阅，直播中进入直播间，结束的看回放；参数 id 为用户 id 时只列出该用户的直播
 */
@Route(path = "/video/live")
open class LiveMainFragment : BaseLoadMoreFragment<LiveMainViewModel>() {

    /**
     * Assigned only in initView. Reading it before then, for example through getAdapter, throws
     * because the lateinit property is still unset.
     */
    protected lateinit var liveAdapter: BaseLiveItemAdapter

    private val liveViewModel by lazy {
        createViewModel(this, LiveMainViewModel::class.java)
    }

    override fun getViewModel(): LiveMainViewModel? = liveViewModel

    override fun getRefreshLayout(): SwipeRefreshLayout? = view_refresh

    override fun getAdapter(): BaseQuickAdapter<*, *> = liveAdapter

    override fun getLayoutId(): Int = R.layout.vo_fragment_live_main

    open fun createAdapter(): BaseLiveItemAdapter = BaseLiveItemAdapter()

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun initView() {
        super.initView()
        liveAdapter = createAdapter()
        recycler_live.layoutManager = createLayoutManager()
        recycler_live.adapter = liveAdapter
        liveAdapter.setOnItemClickListener { _, _, position ->
            val item = liveAdapter.data[position]
            // Status 1 opens the notice with the user id and live id, 2 or 3 join the live room,
            // and any other value, including unknown ones, opens playback.
            when (item.status) {
                1 -> LiveEntry(requireContext()).openNotice(item.user_id, item.live_id)
                2, 3 -> LiveEntry(requireContext(), item).joinLive()
                else -> LiveEntry(requireContext(), item).openPlayback()
            }
        }
        liveAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_live_appoint) {
                val item = liveAdapter.data[position]
                getViewModel()?.subscribeLive(item.live_id, 1)
            }
        }
        // The check stops initView from registering a second time when the view is rebuilt;
        // onDestroyView unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The fragment's arguments are passed as they are and may be null when none were set.
        getViewModel()?.restoreFromBundle(arguments)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshLiveList(event: RefreshLiveListEvent) {
        getViewModel()?.refresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
