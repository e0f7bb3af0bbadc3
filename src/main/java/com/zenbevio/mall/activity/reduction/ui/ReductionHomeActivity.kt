/*
 * Runs the reduction home screen, with three lists: a two-column staggered list in homeAdapter,
 * the user's own reductions in headAdapter, and a horizontal ticker of orders in notifyAdapter
 * that scrolls by itself. initView sets up layouts, the top-bar fade and the first loads;
 * initListener wires clicks and the ticker's end-of-scroll exit; listenerViewModel fills the
 * adapters from ReductionViewModel LiveData. The stopped flag is shared by NotifyScrollHandler,
 * the ticker scroll listener, the orders observer and onRestart/onStop, and the handler keeps
 * posting itself every 10 ms only while it is false.
 */
package com.zenbevio.mall.activity.reduction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.event.RefreshReductionEvent
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity
import com.zenbevio.mall.activity.reduction.adapter.ReductionHomeAdapter
import com.zenbevio.mall.activity.reduction.adapter.ReductionHomeHeadAdapter
import com.zenbevio.mall.activity.reduction.adapter.ReductionHomeNotifyAdapter
import com.zenbevio.mall.activity.reduction.viewmodel.ReductionViewModel
import com.yalantis.ucrop.util.ScreenUtils

import app.routes.AppConstants
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.dialog.CommonHintDialog2
import app.dialog.ShareDialog

import kotlinx.android.synthetic.main.mall_activity_reduction_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 砍价首页
 */
@Route(path = "/mall/reduction")
class ReductionHomeActivity : BaseLoadMoreActivity<ReductionViewModel>() {

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    /**
     * Created lazily on first access, so the view model exists only once the base class or this
     * activity reads it.
     */
    override val viewModel: ReductionViewModel? by lazy {
        createViewModel(this, modelClass = ReductionViewModel::class.java)
    }
    private val homeAdapter by lazy { ReductionHomeAdapter() }
    private val headAdapter by lazy { ReductionHomeHeadAdapter() }
    private val notifyAdapter by lazy { ReductionHomeNotifyAdapter() }

    /**
     * Set to true when the ticker reaches its right end or the activity stops, and reset to false
     * when new orders fill an empty ticker or onRestart resumes a non-empty one.
     */
    private var stopped: Boolean = false
    private var scrollHandler: NotifyScrollHandler = NotifyScrollHandler()

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_reduction_home
    }

    override fun initView() {
        super.initView()

        EventBus.getDefault().register(this)

        // rl_top is padded only by the status bar height, while root_view also adds 70dp so the
        // content starts below the top bar that overlaps it.
        rl_top.setPadding(
            0,
            ScreenUtil.getStatusBarHeight(),
            0,
            0
        )
        root_view.setPadding(
            0,
            ScreenUtil.getStatusBarHeight() + ScreenUtils2.dp2px(this, 70f),
            0,
            0
        )
        rv_reduction.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = homeAdapter
        }

        rv_reduction_head.apply {
            layoutManager = LinearLayoutManager(this@ReductionHomeActivity)
            adapter = headAdapter

        }

        // The scroll distance in pixels over which the top bar's background fades from transparent
        // to opaque.
        val headHeight = ScreenUtils.dip2px(this, 50f) + ScreenUtil.getTopInset(this)
        // mutate() gives this background its own state, so changing its alpha does not change
        // other views that share the same drawable.
        var drawable = rl_top.background.mutate()
        drawable.alpha = 0
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, y: Int, _: Int, _: Int ->
            if (y <= 0) {
                drawable = rl_top.background.mutate()
                drawable.alpha = 0
            } else if (y in 1..headHeight) {
                drawable = rl_top.background.mutate()
                // Alpha grows linearly with scroll position. For example, with headHeight 200 and
                // y 50 it is 50/200*255 = 63.75, truncated to 63; at y == headHeight it reaches
                // 255.
                drawable.alpha = (1f * y / headHeight * 1f * 255).toInt()
            } else {
                drawable = rl_top.background.mutate()
                drawable.alpha = 255
            }
        }

        rv_notify.apply {
            layoutManager = LinearLayoutManager(this@ReductionHomeActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = notifyAdapter
        }
        // Both loads start only after every adapter is attached.
        viewModel?.refresh()
        viewModel?.loadReductionList(true)
    }

    override fun initListener() {
        super.initListener()
        val ruleButton = tv_btn_rule
        ruleButton.setOnClickListener {
            // 600ms 内的重复点击忽略
            if (System.currentTimeMillis() - ruleButton.getLastClickTime() > 600) {
                // The time is stored only when a click passes. With a stored value of 1000, a
                // click at 1500 is ignored (difference 500) and a click at 1700 opens the page.
                ruleButton.setLastClickTime(System.currentTimeMillis())
                val intent = Intent()
                intent.putExtra("web_url", AppConstants.bargainingUrl())
                // A freshly built Intent with only extras has no component, so setClass always
                // runs here and in the same checks below.
                if (intent.component == null) {
                    intent.setClass(this, WebActivity::class.java)
                }
                startActivity(intent)
            }
        }
        val backButton = iv_back
        backButton.setOnClickListener {
            // 600ms 内的重复点击忽略
            if (System.currentTimeMillis() - backButton.getLastClickTime() > 600) {
                backButton.setLastClickTime(System.currentTimeMillis())
                finish()
            }
        }
        homeAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The position indexes homeAdapter.data directly, so it must match the adapter's
            // current list.
            intent.putExtra("id", homeAdapter.data[position].id)
            if (intent.component == null) {
                intent.setClass(this, ReductionDetailActivity::class.java)
            }
            startActivity(intent)
        }
        headAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("id", headAdapter.data[position].bargaining_id)
            intent.putExtra("type", ReductionActivity.TYPE_RECEIVE)
            if (intent.component == null) {
                intent.setClass(this, ReductionActivity::class.java)
            }
            startActivity(intent)
        }
        // The two buttons act by goods.status. btn_continue shares when the status is 1 and
        // otherwise goes to order commit. btn_buy goes to order commit when the status is 1, asks
        // for confirmation when it is 3, and does nothing for any other status.
        headAdapter.setOnItemChildClickListener { _, view, position ->
            val goods = headAdapter.data[position]
            when (view.id) {
                R.id.btn_continue -> {
                    if (goods.status == 1) {//点击分享
                        viewModel?.fetchShareInfo(goods.bargaining_id)
                    } else {//点击购买
                        val intent = Intent()
                        intent.putExtra("id", goods.good_id)
                        // CommitOrderActivity receives the same extras from both buttons: a
                        // one-element list holding an empty string, count 1, type true, the
                        // bargaining_id and order_type 2.
                        intent.putExtra("data", arrayListOf(""))
                        intent.putExtra("count", 1)
                        intent.putExtra("type", true)
                        intent.putExtra("bargaining_id", goods.bargaining_id)
                        intent.putExtra("order_type", 2)
                        if (intent.component == null) {
                            intent.setClass(this, CommitOrderActivity::class.java)
                        }
                        startActivity(intent)
                    }
                }
                R.id.btn_buy -> {
                    if (goods.status == 1) {
                        val intent = Intent()
                        intent.putExtra("id", goods.good_id)
                        intent.putExtra("data", arrayListOf(""))
                        intent.putExtra("count", 1)
                        intent.putExtra("type", true)
                        intent.putExtra("bargaining_id", goods.bargaining_id)
                        intent.putExtra("order_type", 2)
                        if (intent.component == null) {
                            intent.setClass(this, CommitOrderActivity::class.java)
                        }
                        startActivity(intent)
                    } else if (goods.status == 3) {
                        // Only the positive button acts; the negative callback is empty. The Pair
                        // type argument is passed through but never read.
                        CommonHintDialog2.create<Pair<Int, Int>>(this)
                            .setContent("重新发起砍价后，已砍金额将重新计算，确认重新发起？")
                            .setPositiveText(getString(R.string.yes))
                            .setNegativeText(getString(R.string.no))
                            .setPositiveColor(ContextCompat.getColor(this, R.color.color_theme1))
                            .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                            .setListener(object : CommonHintDialog2.ClickListener<Pair<Int, Int>> {
                                override fun onClickPositive(pair: Pair<Int, Int>?) {
                                    val intent = Intent()
                                    // This path sends good_id as "id", while a click on a
                                    // homeAdapter item sends that item's id.
                                    intent.putExtra("id", goods.good_id)
                                    if (intent.component == null) {
                                        intent.setClass(this@ReductionHomeActivity, ReductionDetailActivity::class.java)
                                    }
                                    startActivity(intent)
                                }

                                override fun onClickNegative(pair: Pair<Int, Int>?) {
                                }
                            }).build().show()
                    }
                }
            }
        }

        // Captured once at setup, so the box can be put back at its original offset after each
        // exit animation.
        val startX = rv_notify_box.translationX
        rv_notify.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollHorizontally(1) is false once the ticker can move no further right. The
                // stopped check lets the exit run once per fill, and setting stopped also ends the
                // handler's reposting.
                if (!rv_notify.canScrollHorizontally(1) && !stopped) {//到底
                    stopped = true
                    //滚动到头了，用7秒移出屏幕，然后清空数据
                    if (rv_notify.visibility == View.VISIBLE) {
                        // The target is -(startX + screen width). For example, with startX 0 on a
                        // 1080-pixel screen the box slides to -1080, fully off the left edge, over
                        // 7 seconds.
                        val animator = ObjectAnimator.ofFloat(
                            rv_notify_box,
                            "translationX",
                            -(startX + ScreenUtils2.getScreenWidth(this@ReductionHomeActivity).toFloat())
                        )
                        animator.duration = 7000L
                        animator.start()
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // Emptying the data lets the next orders emission pass its size ==
                                // 0 check, and makes onRestart hide the box rather than resume
                                // scrolling.
                                notifyAdapter.data.clear()
                                rv_notify_box.translationX = startX
                                rv_notify_box.visibility = View.GONE
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Delivered on the main thread, so the view model call runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(eventRefresh: RefreshReductionEvent) {
        viewModel?.refreshSilently()
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.orders?.observe(this, { orderList ->
            if (notifyAdapter.data.size == 0) {
                stopped = false
                rv_notify_box.visibility = View.VISIBLE
                notifyAdapter.setNewInstance(orderList.toMutableList())
                scrollHandler.sendEmptyMessageDelayed(0, 10)
            }
        })
        viewModel?.reductionList?.observe(this, { reductions ->
            if (reductions.size > 0) {
                iv_top_txt.visibility = View.GONE
                rv_reduction_head.visibility = View.VISIBLE
                headAdapter.setNewInstance(reductions.toMutableList())
            } else {
                iv_top_txt.visibility = View.VISIBLE
                rv_reduction_head.visibility = View.GONE
            }
        })
        viewModel?.shareInfo?.observe(this, { share ->
            share?.let {
                ShareDialog(
                    this,
                    it.title,
                    it.desc,
                    it.img,
                    it.url
                ).show()
            }
        })
    }

    /**
     * Each message scrolls the ticker by rv_notify.scrollX + 1 pixels and posts the next message
     * 10 ms later unless stopped is set. Because the callback returns false, Handler's own
     * handleMessage is still called after it.
     */
    @SuppressLint("HandlerLeak")
    inner class NotifyScrollHandler : Handler(Handler.Callback {
        rv_notify.scrollBy(rv_notify.scrollX + 1, rv_notify.scrollY)
        if (!stopped) {
            scrollHandler.sendEmptyMessageDelayed(0, 10)
        }
        false
    })

    /**
     * Scrolling resumes only if ticker data is still there; once the exit animation has cleared
     * it, the box stays hidden until new orders arrive.
     */
    override fun onRestart() {
        if (notifyAdapter.data.size > 0) {
            stopped = false
            scrollHandler.sendEmptyMessageDelayed(0, 10)
        } else {
            rv_notify_box.visibility = View.GONE
        }
        super.onRestart()
    }

    override fun onStop() {
        // The handler stops reposting, but a message already queued still runs one more scroll
        // step.
        stopped = true
        super.onStop()
    }


    /**
     * The staggered list's adapter is the one handed to BaseLoadMoreActivity.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return homeAdapter
    }

}
