/*
 * Shows one user's videos in a two-column grid, with paging and like toggling. initView reads the
 * user id from the arguments, builds the adapter and requests page 1. observeViewModel attaches
 * click and load-more listeners to that adapter, so initView must run first because the adapter is
 * lateinit. bindData observes the view model's page results and like results, and isFirstPage
 * decides whether a page replaces the list or extends it. EventBus refresh events reset paging to
 * page 1.
 */
package com.zenbevio.video.activity.video.ui

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.event.RefreshHomePageEvent
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.video.R
import com.zenbevio.video.activity.video.adapter.VideoUserAdapter
import com.zenbevio.video.activity.video.viewmodel.VideoUserViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import app.navigation.Navigator

import kotlinx.android.synthetic.main.vo_fragment_video_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/myVideo")
class VideoUserFragment : BaseFragment<VideoUserViewModel>() {
    /**
     * Assigned only in initView; any listener or observer that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoMainAdapter: VideoUserAdapter
    /**
     * Page numbers start at 1. Load-more increments it and refreshData resets it to 1.
     */
    private var page = 1
    /**
     * Read by the list observer: true replaces the adapter data, false appends the next page.
     */
    private var isFirstPage = true

    /**
     * Taken from the "id" argument. Each getUserVideo call unwraps it with !!, so a missing
     * argument throws NullPointerException.
     */
    private var userId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.vo_fragment_video_main
    }

    override val viewModel: VideoUserViewModel? by lazy {
        createViewModel(this, modelClass = VideoUserViewModel::class.java)
    }


    /**
     * Sets up the item click and load-more listeners.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        videoMainAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Users who are not logged in are sent to login and the like state is left
                // unchanged.
                if (!Common.getInstance().checkIsLogin()) {
                    Navigator.openLoginThrottled(context)
                    return
                }
                // is_me_like 0 means not yet liked. The Pair carries the row position and a
                // direction flag (0 for like, 1 for unlike), which likeResult returns to the
                // observer in bindData.
                if (videoMainAdapter.data[position].is_me_like == 0) {
                    //点赞
                    viewModel?.like(
                        videoMainAdapter.data[position].dynamic_id,
                        2,
                        Pair(position, 0)
                    )
                } else {
                    //取消点赞
                    viewModel?.unlike(
                        videoMainAdapter.data[position].dynamic_id,
                        2,
                        Pair(position, 1)
                    )
                }
            }
        })
        videoMainAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(Intent().apply {

                    // context!! throws if the fragment is no longer attached when the item is
                    // clicked.
                    this.setClass(context!!, VideoPlayListActivity::class.java)
                    putExtra("id", videoMainAdapter.data[position].dynamic_id)
                    putExtra("page_type", 3)
                    putExtra("user_id", userId)
                })
            }
        })

        sl_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is advanced before the request. After the initial load, the
                // first load-more asks for page 2, and its result is appended because isFirstPage
                // is now false.
                page++
                isFirstPage = false
                viewModel?.getUserVideo(userId!!,page)
            }
        })
    }

    /**
     * 刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshHomePageEvent?) {
        // A home-page refresh reuses the list refresh; the null event is ignored there.
        refreshData(null)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshVideoListEvent?) {
        page = 1
        isFirstPage = true
        // Clears a no-more-data state left by an earlier empty page, so load-more works again
        // after the reset.
        sl_refresh.setNoMoreData(false)
        viewModel?.getUserVideo(userId!!,page)
    }

    override fun initView() {
        super.initView()
        // Registers this fragment so the two @Subscribe methods receive events on the main thread.
        EventBus.getDefault().register(this)
        arguments?.let {
            userId = it.getString("id")
        }
        rv_video_list.let { recyclerView: RecyclerView ->
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            videoMainAdapter = VideoUserAdapter()
            recyclerView.adapter = videoMainAdapter
        }
        // Pull-to-refresh is off. Only load-more and the EventBus events reload data.
        sl_refresh.setEnableRefresh(false)
        viewModel?.getUserVideo(userId!!,page)
    }

    /**
     * 绑定数据
     */
    override fun bindData() {

        viewModel?.videoListData?.observe(this,
                object : Observer<BasePageBean<VideoPlayBean>> {
                    override fun onChanged(bean: BasePageBean<VideoPlayBean>) {
                        // Both refresh and load-more states are finished on every result,
                        // whichever one started the request.
                        sl_refresh.finishRefresh()
                        sl_refresh.finishLoadMore()
                        // The first page replaces the adapter data. A later page is appended only
                        // when it has items; an empty later page calls sl_refresh.finishLoadMoreWithNoMoreData() instead.
                        if (isFirstPage)
                            videoMainAdapter.setNewInstance(bean.list?.toMutableList())
                        else{
                            if (bean.list?.size!! > 0){
                                videoMainAdapter.addData(bean.list!!)
                            }else{
                                sl_refresh.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                })
        viewModel?.likeResult?.observe(this,
            object : Observer<Pair<Int, Int>> {
                override fun onChanged(pair: Pair<Int, Int>) {
                    // Updates the row in place from the echoed flag instead of reloading. For
                    // example, like_amount 5 with flag 0 becomes 6 and is_me_like becomes 1. With
                    // flag 1 it becomes 4 and is_me_like becomes 0.
                    var bean = videoMainAdapter.data[pair.first]
                    if (pair.second == 0) {
                        bean.like_amount = bean.like_amount + 1
                        bean.is_me_like = 1
                    } else {
                        bean.like_amount = bean.like_amount - 1
                        bean.is_me_like = 0
                    }
                    // Only the changed row is redrawn.
                    videoMainAdapter.notifyItemChanged(pair.first)
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
