/*
 * Shows a paged, pull-to-refresh list of posts under a tappable banner header, with an
 * unread-message badge and a draggable publish button. Taps, refreshes and page loads call the
 * view model, and the observers in bindData write each result back into the adapter's rows. The
 * fields refresh, sharing and deleting are set before a request and read when its result arrives:
 * they decide whether a page replaces or extends the list and whether a share dialog or delete
 * toast appears. EventBus events from elsewhere update the badge, patch or remove single rows, or
 * reload the first page. page and refresh must change together before every list request.
 */
package com.zenbevio.travels.dropring.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshDropRingEvent
import com.zenbevio.commonlib.event.RefreshMsgCountEvent
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.DroppingDataBean
import com.zenbevio.travels.dropring.adapter.DropRingAdapter
import com.zenbevio.travels.dropring.viewmodel.DropRingViewModel
import com.zenbevio.travels.message.ui.MsgBoxActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.dialog.CommonHintDialog2
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.CacheManager
import app.util.DragHelper
import app.util.ScreenUtils2
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import travels.dropring.comment.MoreDataDialog
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 脚印圈
 */
@Route(path = "/dropping/home")
class DropRingFragment : BaseFragment<DropRingViewModel>() {
    /**
     * Built on first access. Because it is nullable, every call goes through ?. and is skipped if
     * it is null.
     */
    override val viewModel: DropRingViewModel? by lazy { createViewModel(this, modelClass = DropRingViewModel::class.java) }
    /**
     * Set only by a share tap. The shareInfo observer opens a dialog only while this is true and
     * then clears it, so share info that arrives at any other time shows nothing.
     */
    private var sharing: Boolean = false
    /**
     * Read by the data observer when a page arrives: true replaces the rows and false appends
     * them. It starts true so the first result replaces the list.
     */
    private var refresh: Boolean = true
    /**
     * Set only when deletion is confirmed in the dialog. The deletedDynamicId observer shows one
     * toast and then clears it. Deletions that arrive through RefreshDropRingEvent never toast.
     */
    private var deleting: Boolean = false
    private lateinit var dropRingAdapter: DropRingAdapter
    /**
     * Page number starting at 1, sent to the view model as a string. Refresh paths reset it to 1
     * and each load-more adds 1, so after two load-mores it is 3.
     */
    private var page: Int = 1;
    /**
     * Created on the first "more" tap and reused afterwards. Later calls change its mode through
     * setCollectMode instead of building a new one.
     */
    private var moreDialog: MoreDataDialog? = null
    /**
     * Hidden as soon as a non-empty page arrives. Its retry action asks for the first page of ten.
     */
    private lateinit var dropLoadTip: LoadingTip;

    /**
     * Sizes the banner to the screen and makes a tap on the whole header open WebActivity, with
     * the guide page URL passed under "web_url".
     */
    private fun setupHeader() {
        val headView = rootView.findViewById<View>(R.id.drop_layout_head)
        val ivBanner = headView.findViewById<ImageView>(R.id.iv_banner)
        //调整banner的尺寸
        adjustBannerSize(ivBanner)

        headView.setOnClickListener {
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.guidePageUrl())
            // A freshly built Intent has no component, so this branch always runs and the target
            // is WebActivity.
            if (intent.component == null) {
                intent.setClass(context!!, WebActivity::class.java)
            }
            startActivity(intent)
        }
    }

    /**
     * Plays a 150 ms pop on both axes (0.5 → 1 → 1.5 → 1) together with one full turn. The pivot
     * comes from the view's current size, so a view with width and height 0 pivots at its top-left
     * corner.
     */
    private fun playLikeAnimation(likeImageView: View): AnimatorSet {
        val scaleXAnim = ObjectAnimator.ofFloat(likeImageView, "scaleX", 0.5f, 1f, 1.5f, 1.0f)
        likeImageView.pivotX = (likeImageView.getWidth() / 2).toFloat()
        likeImageView.pivotY = (likeImageView.getHeight() / 2).toFloat()
        val rotation = ObjectAnimator.ofFloat(likeImageView, "rotation", 0f, 360f)
        val scaleYAnim = ObjectAnimator.ofFloat(likeImageView, "scaleY",  0.5f, 1f, 1.5f,  1.0f);
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim,rotation,scaleYAnim)
        animatorSet.duration = 150
        animatorSet.setTarget(likeImageView)
        animatorSet.start()
        return animatorSet
    }


    /**
     * Shows the badge only for counts above zero and caps the text. For example, 7 shows "7", 150
     * shows "99+", and 0 or a negative count hides it. requireView means this may only run while
     * the view exists.
     */
    private fun updateMsgCount(msgCount: Int) {
        if (msgCount > 0) {
            requireView().findViewById<TextView>(R.id.tv_msg_sum).visibility = View.VISIBLE
            if (msgCount > 99) {
                requireView().findViewById<TextView>(R.id.tv_msg_sum).setText("99+")
            } else {
                requireView().findViewById<TextView>(R.id.tv_msg_sum).setText(msgCount.toString())
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_msg_sum).visibility = View.GONE
        }
    }

    /**
     * Only the positive button does anything here: it marks a delete as in progress and asks the
     * view model to delete. The row itself is removed later by the deletedDynamicId observer.
     */
    private fun showDeleteDialog(dynamicId: String) {
        CommonHintDialog2.create<String?>(requireActivity())
                .setTitle("确认删除？")
                .setContent("你的动态将永远删除，无法找回")
                .setPositiveText("确认")
                .setPositiveColor(resources.getColor(R.color.colorFFBA40))
                .setNegativeText("取消")
                .setNegativeColor(resources.getColor(R.color.color222222))
                .setListener(object : CommonHintDialog2.ClickListener<String?> {
                    override fun onClickNegative() {
                        super.onClickNegative()
                    }

                    override fun onClickPositive(type: String?) {
                        deleting = true
                        viewModel?.deleteDynamic(dynamicId)
                    }

                    override fun onClickNegative(type: String?) {
                        super.onClickNegative(type)
                    }

                }).build()
                .show()
    }

    /**
     * collectMode is true when the viewer owns the post (the ll_more branch decides this). The
     * listener is set again on every call, so the reused dialog always acts on the latest
     * dynamicId. Index 1 calls openFeedCenter, index 2 opens the delete confirmation, and any
     * other index is ignored.
     */
    private fun showMoreDialog(dynamicId: Int, collectMode: Boolean = false) {
        if (moreDialog == null) {
            moreDialog = MoreDataDialog(requireActivity(), collectMode)
            moreDialog?.setOwnerActivity(requireActivity())
        }
        // Nothing is shown once the owner activity is gone or finishing. The dialog was bound to
        // the activity that existed when it was first built.
        if (moreDialog?.getOwnerActivity() == null || moreDialog?.getOwnerActivity()!!.isFinishing()) {
            return
        }
        moreDialog?.setOnItemSelectListener { index: Int ->
            if (index == 1) {
                Navigator.openFeedCenter(context)
            } else if (index == 2) {
                //delete
                showDeleteDialog(dynamicId.toString())
            }
        }
        moreDialog?.setCollectMode(collectMode)
        moreDialog?.show()
    }


    /**
     * Makes the banner as wide as the screen, with its height a fixed fraction of that width. For
     * example, a 1080 px screen gives 1080 × 0.17066666 = 184.32, truncated to 184. The cast
     * requires the banner's parent to give it FrameLayout params.
     */
    fun adjustBannerSize(viewHolderTop: ImageView) {
        val screenWidth: Int = ScreenUtils2.getScreenWidth(requireContext())
        val layoutParams = viewHolderTop.getLayoutParams() as FrameLayout.LayoutParams
        //高度按屏幕宽度的固定比例计算
        layoutParams.height = (screenWidth * 0.17066666f).toInt()
        layoutParams.width = screenWidth
        viewHolderTop.setLayoutParams(layoutParams)
    }


    /**
     * The badge is filled from the cached unread count before events are registered, so it shows a
     * value before any RefreshMsgCountEvent arrives.
     */
    override fun initView() {
        super.initView()
        //添加msg数量
        updateMsgCount(CacheManager.getInstance().getInt("unread_message", 0))
        // From here on, the three @Subscribe methods receive their events on the main thread.
        EventBus.getDefault().register(this)

        useBlackStatusBar()

        // 悬浮球拖拽相关
        DragHelper.attachDragHandler(context, requireView().findViewById(R.id.sub_rootview), requireView().findViewById(R.id.iv_fab))
        dropLoadTip = rootView.findViewById<LoadingTip>(R.id.load_tip)
        dropLoadTip.setOnRetryListener{
             viewModel?.loadDroppingList("1","10",true)
        }
        dropRingAdapter = DropRingAdapter()
        requireView().findViewById<RecyclerView>(R.id.drop_recycler_center).apply {
            layoutManager = LinearLayoutManager(this@DropRingFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = dropRingAdapter
            // With change animations off, notifyDataSetChanged after a like or comment update
            // redraws rows in place without the default cross-fade.
            itemAnimator.let { (it as DefaultItemAnimator).supportsChangeAnimations = false }
        }
        //添加头部header
        setupHeader()
        //打开聊天消息页面
        val ivMessage = requireView().findViewById<ImageView>(R.id.drop_iv_message)
        ivMessage.setOnClickListener {
            // 600ms 内的重复点击不处理
            if (System.currentTimeMillis() - ivMessage.getLastClickTime() > 600) {
                ivMessage.setLastClickTime(System.currentTimeMillis())
                // A logged-out user is sent to login instead of the message box. The publish
                // button below uses the same 600 ms throttle and login check.
                if (!Common.getInstance().checkIsLogin()) {
                    Navigator.openLoginThrottled(activity)
                } else {
                    startActivity(Intent(activity, MsgBoxActivity::class.java))
                }
            }
        }
        //打开发布页面
        val ivFab = requireView().findViewById<ImageView>(R.id.iv_fab)
        ivFab.setOnClickListener {
            if (System.currentTimeMillis() - ivFab.getLastClickTime() > 600) {
                ivFab.setLastClickTime(System.currentTimeMillis())
                if (!Common.getInstance().checkIsLogin()) {
                    Navigator.openLoginThrottled(activity)
                } else {
                    Navigator.openPublish(context, source = 1)
                }
            }
        }

        /**刷新*/
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setEnableAutoLoadMore(true)
        // Resetting page to 1 and refresh to true before the request makes the data observer
        // replace the list, not append to it.
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnRefreshListener(object: OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                page = 1;
                refresh =true;
                viewModel?.loadDroppingList(page.toString(), isRefresh = true)
            }
        })
        // page is incremented before the request, so from page 1 this asks for "2". refresh =
        // false makes the result append.
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnLoadMoreListener(object: OnLoadMoreListener{
              override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                refresh =false;
                viewModel?.loadDroppingList(page.toString(), isRefresh = false)
            }
        })

        // Opens CircleDetailActivity for the tapped post, passing its dynamicId as a string under
        // "id".
        dropRingAdapter.setOnItemClickListener { adapter, _, position ->
            val droppingBean = adapter.getItem(position) as DroppingDataBean.DroppingBean
            val intent = Intent()
            intent.putExtra("id", droppingBean.dynamicId.toString())
            if (intent.component == null) {
                intent.setClass(context!!, CircleDetailActivity::class.java)
            }
            startActivity(intent)
        }

        dropRingAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Taps are ignored while the fragment is detached, because each branch needs the
                // activity to navigate.
                if (activity == null) {
                    return
                }
                when (view.id) {
                    // Tapping the avatar, name or time opens the same profile, taken from the
                    // post's userInfo.
                    R.id.iv_avatar -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        Navigator.openProfile(activity, false, droppingBean.userInfo?.userId.toString())
                    }
                    R.id.tv_name -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        Navigator.openProfile(activity, false, droppingBean.userInfo?.userId.toString())
                    }
                    R.id.tv_time -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        Navigator.openProfile(activity, false, droppingBean.userInfo?.userId.toString())
                    }
                    R.id.ll_like -> {
                        if (!Common.getInstance().checkIsLogin()) {
                            Navigator.openLoginThrottled(activity)
                            return
                        } else {
                            // The animation runs at once, before the like or unlike request has
                            // any result.
                            playLikeAnimation(view.findViewById<ImageView>(R.id.iv_like))
                            val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                            val dynamicId = droppingBean.dynamicId
                            // An item already liked (isMeLike 1) sends unlikeDynamic, any other
                            // value sends likeDynamic; the row changes only when the matching
                            // observer in bindData fires.
                            if (droppingBean.isMeLike == 1) {
                                viewModel?.unlikeDynamic(dynamicId.toString())
                            } else {
                                viewModel?.likeDynamic(dynamicId.toString())
                            }
                        }
                    }

                    R.id.ll_comment -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        val intent = Intent()
                        intent.putExtra("id", droppingBean.dynamicId.toString())
                        // show_soft is true only when the post has no comments yet (commentAmount
                        // of 0 or less).
                        intent.putExtra("show_soft", droppingBean.commentAmount <= 0)
                        if (intent.component == null) {
                            intent.setClass(context!!, CircleDetailActivity::class.java)
                        }
                        startActivity(intent)
                    }
                    R.id.ll_share -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        val dynamicId = droppingBean.dynamicId
                        // Set before the request so that only this share result opens a dialog.
                        sharing = true
                        viewModel?.loadShareInfo(dynamicId.toString())
                    }
                    R.id.ll_more -> {
                        val droppingBean = adapter.getItem(i) as DroppingDataBean.DroppingBean;
                        val dynamicId = droppingBean.dynamicId
                        val ownId = droppingBean.userInfo?.userId
                        val id = Common.getInstance().id

                        // The dialog opens in collect mode only when the post has an owner id and
                        // it equals the logged-in id. A null owner always gives the normal mode.
                        if (ownId != null && id == ownId) {
                            showMoreDialog(dynamicId, true)
                        } else {
                            showMoreDialog(dynamicId)
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.drop_ring_fragment_home
    }

    /**
     * The saved fragment state under the support library's key is removed before super.onCreate,
     * so old child fragments are not restored. The first page of ten is then requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val FRAGMENTS_TAG = "android:support:fragments"
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState)
        viewModel?.refreshDroppingList("1", "10", true)
    }

    /**
     * Each time the fragment is shown again, it clears the no-more-data mark and reloads from page
     * 1, replacing the list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            page = 1
            refresh = true
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setNoMoreData(false);
            viewModel?.loadDroppingList(page.toString(), isRefresh = true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMsgCount(event: RefreshMsgCountEvent?) {
        // A null event leaves the badge unchanged.
        if (event != null) {
            updateMsgCount(event.count)
        };
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshVideoListEvent) {
        page = 1
        refresh = true;
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setNoMoreData(false);
        viewModel?.loadDroppingList(page.toString(), isRefresh = true)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData() {
        viewModel?.data?.observe(this, Observer { bean ->
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishRefresh()
            if (bean?.list?.size!! > 0) {
                dropLoadTip.setVisibility(View.GONE)
                if (refresh) {
                    // A refresh installs a mutable copy of the page, so removing rows later does
                    // not touch bean.list.
                    dropRingAdapter.setNewInstance(bean.list.toMutableList())
                } else { // 加载更多
                    dropRingAdapter.addData(bean.list!!)
                }
            }
            else{
                // On an empty page a refresh clears the rows; the load tip keeps its visibility.
                if (refresh) {
                    dropRingAdapter.setNewInstance(mutableListOf())
                }
                // An empty page marks the list as having no more data, which stops further
                // automatic load-more. The refresh paths in onHiddenChanged and refreshList call
                // setNoMoreData(false) to undo this.
                requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMoreWithNoMoreData()
            }

        })
        // The row is found by comparing ids as strings, then marked liked with one more like. The
        // whole list is redrawn even when no row matches.
        viewModel?.likedDynamicId?.observe(this, Observer { dynamicId ->
            val dropping = dropRingAdapter.data.firstOrNull { d -> d.dynamicId.toString() == dynamicId }
            if (dropping != null) {
                dropping.isMeLike = 1
                dropping.likeAmount = dropping.likeAmount + 1
            }
            dropRingAdapter.notifyDataSetChanged()
        })

        // Mirrors the liked observer: the row is marked unliked, its count drops by one, and the
        // whole list is redrawn.
        viewModel?.unlikedDynamicId?.observe(this, Observer { dynamicId ->
            val dropping = dropRingAdapter.data.firstOrNull { d -> d.dynamicId.toString() == dynamicId }
            if (dropping != null) {
                dropping.isMeLike = 0
                dropping.likeAmount = dropping.likeAmount - 1
            }
            dropRingAdapter.notifyDataSetChanged()
        })

        // Removes the matching row, and shows the toast only when the delete came from this
        // fragment's own dialog.
        viewModel?.deletedDynamicId?.observe(this, Observer { dynamicId ->
            val dropping = dropRingAdapter.data.firstOrNull { d -> d.dynamicId.toString() == dynamicId }
            if (dropping != null) {
                dropRingAdapter.data.remove(dropping)
            }
            dropRingAdapter.notifyDataSetChanged();
            if (deleting) {
                ToastUtils.showShort("已删除")
                deleting = false
            }
        })

        // A null share info is ignored, and a dialog opens only for a share that this fragment
        // started.
        viewModel?.shareInfo?.observe(this, Observer { droppingShareInfo ->
            if (droppingShareInfo == null) {
                return@Observer
            }
            if (sharing) {
                ShareDialog(requireActivity(), droppingShareInfo.title, droppingShareInfo.desc, droppingShareInfo.img, droppingShareInfo.url).show()
                sharing = false
            }
        })
    }

    //根据事件删除或更新列表中的动态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshDropRingEvent) {
        // A delete removes the matching row. Otherwise, the row takes isMeLike from the event, and
        // when isLike is set its count moves in the direction of the new state. For example, a
        // count of 4 becomes 5 if isMeLike is 1, or 3 otherwise. isComment adds one comment. The
        // list is redrawn either way.
        val dynamicId = event.dynamicId
        val delete = event.isDelete
        if (delete) {
            //delete
            val dropping = dropRingAdapter.data.firstOrNull { d -> d.dynamicId.toString() == dynamicId }
            if (dropping != null) {
                dropRingAdapter.data.remove(dropping)
            }
            dropRingAdapter.notifyDataSetChanged()
        } else {
            //modify
            val dropping = dropRingAdapter.data.firstOrNull { d -> d.dynamicId.toString() == dynamicId }
            if (dropping != null) {
                dropping.isMeLike = event.isMeLike
                if (event.isLike) {
                    if (dropping.isMeLike == 1) {
                        dropping.likeAmount = dropping.likeAmount + 1
                    } else {
                        dropping.likeAmount = dropping.likeAmount - 1
                    }
                }
                if (event.isComment) {
                    dropping.commentAmount = dropping.commentAmount + 1
                }
            }
            dropRingAdapter.notifyDataSetChanged()
        }
    }
}
