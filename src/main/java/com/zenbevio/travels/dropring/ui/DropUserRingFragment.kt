/*
 * Shows one user's posts in a paged list with pull-to-refresh and load-more, and handles like,
 * comment, share, profile and delete actions on each item. initView reads the owner id, requests
 * page 1 and wires the listeners that call the view model, while bindData observes the view
 * model's LiveData results and updates the adapter from them. The page and refresh fields are
 * shared state: each listener sets them before it asks for data, and the data observer reads
 * refresh to choose between replacing and appending. Like and unlike results patch the local item
 * and post RefreshVideoListEvent, which this fragment also receives, so it reloads its first page
 * too.
 */
package com.zenbevio.travels.dropring.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.DroppingDataBean
import com.zenbevio.travels.dropring.adapter.DropRingAdapter
import com.zenbevio.travels.dropring.viewmodel.DropRingViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.dialog.CommonHintDialog2
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.util.ToastUtils
import travels.dropring.comment.MoreDataDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other screens can reach it by the path string.
 */
@Route(path = "/dropping/home2")
class DropUserRingFragment : BaseFragment<DropRingViewModel>() {

    /**
     * Set only in initView from the "id" argument; the reload listeners and refreshList all read
     * it.
     */
    private lateinit var userId: String// 动态拥有者id
    private lateinit var dropLoadTip: LoadingTip
    private var moreDialog: MoreDataDialog?=null
    private lateinit var dropRingAdapter: DropRingAdapter
    override val viewModel: DropRingViewModel? by lazy {
        createViewModel(this, modelClass = DropRingViewModel::class.java)
    }
    /**
     * Number of the last page requested; after the first load and two load-mores it is 3.
     */
    private var page: Int = 1
    /**
     * True when the next data result should replace the list, false when it should be appended.
     */
    private var refresh: Boolean=true

    companion object{
        /**
         * @param userId 动态拥有者
         */
        @JvmStatic
        fun createFragment(userId:String):DropUserRingFragment{
            val  fragment=DropUserRingFragment()
            val bundle=Bundle()
            bundle.putString("id",userId)
            fragment.arguments=bundle
            return  fragment
        }
    }

    /**
     * The pivot is set to the centre from the current width and height, which are 0 before layout.
     * The scaleX and scaleY animators and the rotation run together over 150 ms.
     */
    private fun playLikeAnimation(target: View): AnimatorSet {
        val scaleAnim = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1.0f, 1.5f, 1.0f)
        target.pivotX = (target.width / 2).toFloat()
        target.pivotY = (target.height / 2).toFloat()
        val rotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)
        val scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1.0f, 1.5f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnim,rotation, scaleYAnim)
        animatorSet.duration=150
        animatorSet.setTarget(target)
        animatorSet.start()
        return animatorSet
    }

    /**
     * 确定删除
     */
    private fun showDeleteConfirm(dynamicId:String) {
        // The dialog only sends the delete request; the list is updated later by the
        // deletedDynamicId observer.
        CommonHintDialog2.create<String>(requireActivity())
                .setTitle("确认删除？")
                .setContent("你的动态将永远删除，无法找回")
                .setPositiveText("确认")
                .setPositiveColor(resources.getColor(R.color.colorFFBA40))
                .setNegativeText("取消")
                .setNegativeColor(resources.getColor(R.color.color222222))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickPositive(appendInfo: String?) {
                        viewModel?.deleteDynamic(dynamicId)
                    }
                })
                .build()
                .show()
    }


    /**
     * 更多操作弹窗
     */
    private fun showMoreDialog(dynamicId: Int, collect: Boolean = false) {
        // The dialog is built once and reused, so the collect flag passed to the constructor only
        // counts the first time; setCollectMode below applies the current value on every call.
        if (moreDialog == null) {
            moreDialog = MoreDataDialog(requireActivity(), collect)
            moreDialog!!.ownerActivity = requireActivity()
        }
        val activity = moreDialog!!.ownerActivity
        if (activity != null && !activity.isFinishing) {
            // The listener is set again on every show so it captures this call's dynamicId: choice
            // 1 opens the feedback centre, choice 2 asks to confirm deletion, and other values do
            // nothing.
            moreDialog!!.setOnItemSelectListener { success ->
                when (success) {
                    1 -> {
                        Navigator.openFeedCenter(context)
                    }
                    2 -> {
                        showDeleteConfirm(dynamicId.toString())
                    }
                }
            }
            moreDialog!!.setCollectMode(collect)
            moreDialog!!.show()
        }
    }


    override fun initView() {
        super.initView()
        arguments?.run {
            // Without an "id" argument the fragment falls back to the signed-in user's own id.
            userId = getString("id")?:Common.getInstance().id.toString()
            viewModel?.loadUserDroppings(userId, Common.getInstance().id.toString(), "1")
        }
        // Registration lets refreshList receive RefreshVideoListEvent, including the events this
        // fragment posts itself.
        EventBus.getDefault().register(this)
        // 为loadTip设置重试处理
        dropLoadTip = rootView.findViewById<LoadingTip>(R.id.load_tip)
        dropLoadTip.setOnRetryListener {
            viewModel?.loadUserDroppings(userId, Common.getInstance().id.toString(), "1")
        }
        dropRingAdapter = DropRingAdapter()
        requireView().findViewById<RecyclerView>(R.id.drop_recycler_center).layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.drop_recycler_center).adapter = dropRingAdapter
        (requireView().findViewById<RecyclerView>(R.id.drop_recycler_center).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnRefreshListener {
            // A pull-to-refresh restarts at page 1 and sets refresh so the observer replaces the
            // list.
            page=1
            refresh=true
            viewModel?.loadUserDroppings(userId, Common.getInstance().id.toString(), "1", true, false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnLoadMoreListener {
            // Load-more advances the page before the request and clears refresh so the result is
            // appended.
            page++
            refresh=false
            viewModel?.loadUserDroppings(userId, Common.getInstance().id.toString(), page.toString(), false, false)
        }
        // 设置点击事件
        dropRingAdapter.setOnItemClickListener { adapter, _, position ->
            val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
            val intent = Intent()
            intent.putExtra("id", mItem.dynamicId.toString())
            if (intent.component == null) {
                intent.setClass(context!!, CircleDetailActivity::class.java)
            }
            startActivity(intent)
        }
        // 设置item子项点击事件监听
        dropRingAdapter.setOnItemChildClickListener { adapter, view, position ->
            activity ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.ll_like -> {
                    if (!Common.getInstance().checkIsLogin()) {
                        // Signed-out users are sent to login, and no animation or request happens.
                        Navigator.openLoginThrottled(activity)
                        return@setOnItemChildClickListener
                    }
                    playLikeAnimation(view.findViewById<ImageView>(R.id.iv_like))
                    //获取动态id判断是否点赞
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val dynamicId = mItem.dynamicId
                    // A null or any value other than 1 counts as not yet liked, so the tap sends a
                    // like; only 1 sends an unlike.
                    if (mItem.isMeLike?.toInt() != 1) {
                        viewModel?.likeDynamic(dynamicId.toString())
                    } else {
                        viewModel?.unlikeDynamic(dynamicId.toString())
                    }
                }
                R.id.ll_comment -> {
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val intent = Intent()
                    // The detail screen gets show_soft true only when the post has no comments
                    // yet.
                    intent.putExtra("show_soft", if (mItem.commentAmount > 0) false else true)
                    intent.putExtra("id", mItem.dynamicId.toString())
                    if (intent.component == null) {
                        intent.setClass(context!!, CircleDetailActivity::class.java)
                    }
                    startActivity(intent)
                }
                R.id.ll_share -> {
                    //先拿到分享
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val dynamicId = mItem.dynamicId
                    // The share dialog is not opened here; it appears when the shareInfo observer
                    // receives the result.
                    viewModel?.loadShareInfo(dynamicId.toString())
                }
                R.id.ll_more -> {
                    //拿到数据实体
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val dynamicId = mItem.dynamicId
                    val userId = mItem.userInfo?.userId
                    // Posts by other users open the dialog with collect false, and the user's own
                    // posts with collect true.
                    if (userId != Common.getInstance().id) {
                        showMoreDialog(dynamicId)
                    } else {
                        showMoreDialog(dynamicId, true)
                    }

                }
                R.id.iv_avatar -> {
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val userId = mItem.userInfo?.userId
                    Navigator.openProfile(activity, false, userId.toString())
                }
                R.id.tv_name -> {
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val userId = mItem.userInfo?.userId
                    Navigator.openProfile(activity, false, userId.toString())
                }
                R.id.tv_time -> {
                    val mItem = adapter.getItem(position) as DroppingDataBean.DroppingBean
                    val userId = mItem.userInfo?.userId
                    Navigator.openProfile(activity, false, userId.toString())
                }

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.tra_drop_user_ring_fragment_home

    override fun onCreate(savedInstanceState: Bundle?) {
        // Removing this key before super.onCreate keeps the fragment state saved under it from
        // being restored.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    /**
     * @param event 收到刷新事件时，重新加载第一页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshVideoListEvent) {
        // Mirrors the pull-to-refresh path: back to page 1 with replacement on.
        page = 1
        refresh = true
        // Clears any earlier no-more-data state so load-more works again after the reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setNoMoreData(false)
        viewModel?.loadUserDroppings(userId, Common.getInstance().id.toString(), "1", true, false)
    }

    override fun bindData() {
        viewModel?.data?.observe(this, Observer {
            // Both the load-more and the refresh indicators are finished on every result,
            // whichever one started the request.
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishRefresh()
            // If a page is empty, a refresh clears the items; y() is called either way.
            if (it?.list?.size!! > 0) {
                dropLoadTip.visibility = View.GONE
                if (refresh) {
                    dropRingAdapter.setNewInstance(it.list.toMutableList())
                } else {
                    dropRingAdapter.addData(it.list!!)
                }
            }else{
                if (refresh) {
                    dropRingAdapter.setNewInstance(mutableListOf())
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMoreWithNoMoreData()
            }

        })
        // The posted event reaches this fragment's refreshList as well, which requests page 1
        // again. The matching item is then marked liked and its count goes up by one, so the row
        // is updated before the reload arrives.
        viewModel?.likedDynamicId?.observe(this, Observer { dynamicId ->
            EventBus.getDefault().post(RefreshVideoListEvent())//通知列表刷新数据
            dropRingAdapter.data.find {
                it.dynamicId.toString() == dynamicId
            }?.let {
                it.isMeLike=1
                it.likeAmount++
            }
            dropRingAdapter.notifyDataSetChanged()
        })
        // Same as the like observer, but it marks the item as not liked and lowers its count by
        // one.
        viewModel?.unlikedDynamicId?.observe(this, Observer { dynamicId ->
            EventBus.getDefault().post(RefreshVideoListEvent())//通知列表刷新数据
            dropRingAdapter.data.find {
                it.dynamicId.toString() == dynamicId
            }?.let {
                it.isMeLike=0
                it.likeAmount--
            }
            dropRingAdapter.notifyDataSetChanged()
        })
        // The matching item is removed from the adapter's backing list, and notifyDataSetChanged
        // then redraws the rows; the toast is shown even when no item matched.
        viewModel?.deletedDynamicId?.observe(this, Observer { dynamicId ->
            val info = dropRingAdapter.data.find {
                it.dynamicId.toString() == dynamicId
            }
            info?.let {
                dropRingAdapter.data.remove(it)
            }
            dropRingAdapter.notifyDataSetChanged()
            ToastUtils.showToast("已删除")
        })
        viewModel?.shareInfo?.observe(this, Observer {
            // A null share result is ignored, and no dialog opens.
            if (it!=null){
                ShareDialog(requireActivity(), it.title, it.desc, it.img, it.url).show()
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
