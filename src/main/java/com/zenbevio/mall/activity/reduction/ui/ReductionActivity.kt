/*
 * Runs a bargaining screen. The intent's "type" extra picks one of two ways to start: load the
 * current bargaining record through the view model, or load goods detail for an id. Taps call the
 * view model, and three LiveData streams (goods detail, a single-cut response and bargaining info)
 * come back here to drive texts, progress, a countdown and chained Lottie and animator sequences.
 * reductionId starts from the intent, is overwritten from the info stream, and is what the detail,
 * order and restart navigation send. The looping pulse animators are kept in fields so resetViews
 * and onDestroy can stop them.
 */
package com.zenbevio.mall.activity.reduction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.routes.AppConstants
import app.dialog.CommonHintDialog2
import app.dialog.ShareDialog
import app.util.ScreenUtil
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import cn.iwgang.countdownview.CountdownView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.event.RefreshReductionEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity
import com.zenbevio.mall.activity.reduction.adapter.ReductionRecordAdapter
import com.zenbevio.mall.activity.reduction.viewmodel.ReductionInfoViewModel
import com.makeramen.roundedimageview.RoundedImageView
import com.yalantis.ucrop.util.ScreenUtils
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Describe: 砍价
 */
class ReductionActivity : BaseLoadMoreActivity<ReductionInfoViewModel>() {
    /**
     * Holds the intent "type" extra, which is -1 when absent. Any value other than TYPE_RECEIVE
     * takes the goods-detail path in initView and makes the cut button send a request.
     */
    private var intentType = 0
    /**
     * -1 means no id. Taken first from the "id" extra, then replaced by good_id whenever
     * bargaining info arrives. It is sent as "id" to the detail and order screens, and restart
     * navigation is skipped while it is still -1.
     */
    private var reductionId = -1
    /**
     * Infinite scale pulses that start after the slide-up animations end. They never stop on their
     * own, so they are held here to let a new pulse cancel the old one and to let resetViews and
     * onDestroy stop them.
     */
    private var kjGoPulseAnimator: AnimatorSet? = null
    private var invitePulseAnimator: AnimatorSet? = null

    /**
     * Built on first access through the viewModel override, so the base class and this activity
     * use one instance.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, clazz = ReductionInfoViewModel::class.java)
    }

    private val adapterLazy = lazy {
        ReductionRecordAdapter()
    }

    /**
     * The same instance getAdapter returns, so rv_record shows the adapter the base class is
     * given.
     */
    private val recordAdapter by adapterLazy

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_reduction
    }

    override fun initListener() {
        super.initListener()
        //砍价规则
        findViewById<View>(R.id.tv_btn_rule).onClick {
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.bargainingUrl())
            if (intent.component == null) {
                intent.setClass(this, WebActivity::class.java)
            }
            startActivity(intent)
        }

        //砍价
        findViewById<View>(R.id.iv_btn_kan).onClick {
            // Disabled at once and enabled again only when the response observer gets null or
            // resetViews runs. Repeated taps therefore cannot send a second request while one is
            // pending or a result is on screen.
            findViewById<ImageView>(R.id.iv_btn_kan).isEnabled = false
            // In receive mode, or while the friend-help panel is showing, a tap only plays the help
            // animation and sends no request.
            if (intentType == TYPE_RECEIVE || findViewById<LinearLayout>(R.id.lv_friend_help).visibility == View.VISIBLE) {
                playHelpAnimation()
            } else {
                viewModel?.loadReductionResponse(reductionId)
            }
        }


        // Both close buttons return the overlay to its idle state. The cut button can only be
        // pressed again after one of them.
        findViewById<View>(R.id.iv_btn_close_result).onClick {
            resetViews()
        }

        findViewById<View>(R.id.iv_btn_close).onClick {
            resetViews()
        }

        //继续邀请好友帮忙砍价
        findViewById<View>(R.id.tv_btn_kj_go).onClick {
            // The result arrives on shareLiveData, whose observer opens ShareDialog.
            viewModel?.loadShareInfo()
        }

        //立即邀请
        findViewById<View>(R.id.btn_invite).onClick {
            val bean = viewModel?.reductionInfoLiveData?.value
            // A null bean also goes to ordering, because null != 1; only status 1 asks for share
            // info. In status 3 or 4 this button is labelled as direct purchase, which matches
            // this branch.
            if (bean?.status != 1) {
                startCommitOrder()
            } else {
                viewModel?.loadShareInfo()
            }
        }

        //立即邀请
        findViewById<View>(R.id.rl_invite).onClick {
            viewModel?.loadShareInfo()
        }

        findViewById<View>(R.id.tv_go_goods).onClick {
            val intent = Intent()
            // Sends "type" false. reductionDetail below sends the same id with no "type" extra.
            intent.putExtra("id", reductionId)
            intent.putExtra("type", false)
            if (intent.component == null) {
                intent.setClass(this, ReductionDetailActivity::class.java)
            }
            startActivity(intent)
        }
        //购买
        findViewById<View>(R.id.btn_buy).onClick {
            val bean = viewModel?.reductionInfoLiveData?.value
            // Status 1 or 2 go straight to ordering. Any other status, a null bean included, first
            // shows a confirmation dialog. Confirming it opens the detail screen to start again,
            // and cancelling does nothing.
            if (bean?.status == 1 || bean?.status == 2) {
                startCommitOrder()
            } else {
                CommonHintDialog2.newInstance<Pair<Int, Int>>(this).setContent("重新发起砍价后，已砍金额将重新计算，确认重新发起？")
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setPositiveColor(ContextCompat.getColor(this, R.color.color_theme1))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<Pair<Int, Int>> {
                        override fun onClickPositive(pair: Pair<Int, Int>?) {
                            if (reductionId != -1) {
                                reductionDetail(reductionId)
                            }
                        }

                        override fun onClickNegative(pair: Pair<Int, Int>?) {
                        }
                    }).build().show()
            }
        }

        //立即提交订单
        findViewById<View>(R.id.tv_commit_order).onClick {
            startCommitOrder()
        }

        //再次发起
        findViewById<TextView>(R.id.tv_restart).setOnClickListener {
            // Uses a plain listener, so this button skips the 600 ms throttle in onClick.
            if (reductionId != -1) {
                reductionDetail(reductionId)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Pads the top bar by the status-bar height so its content sits below the status bar.
        // Scrolling then controls the bar's background alpha.
        findViewById<RelativeLayout>(R.id.rl_top).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        EventBus.getDefault().register(this)

        findViewById<RecyclerView>(R.id.rv_record).apply {
            layoutManager = LinearLayoutManager(this@ReductionActivity)
            adapter = recordAdapter
        }
        // The fade range is 50dp converted to pixels plus the action bar height. The bar is fully
        // opaque once the scroll passes it.
        val dipToPx = ScreenUtils.dip2px(this, 50f)
        val actionBarHeight = ScreenUtil.getActionBarHeight(this)
        val titleHeight: Int = dipToPx + actionBarHeight

        // mutate() gives this bar its own drawable state, so changing alpha does not touch other
        // views that share the background. The bar starts fully transparent.
        val drawable = findViewById<RelativeLayout>(R.id.rl_top).background.mutate();
        drawable.alpha = 0

        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY <= 0) {
                val drawable = findViewById<RelativeLayout>(R.id.rl_top).background.mutate();
                drawable.alpha = 0
            } else if (scrollY in 1 until titleHeight) {
                // Alpha rises linearly with scroll. With titleHeight 200 px, scrollY 50 gives 50 /
                // 200 * 255 = 63.75, truncated to 63. A scroll of 200 or more gives 255, and 0
                // gives 0.
                val alphaValue = scrollY.toFloat() / titleHeight.toFloat() * 1f * 255
                val drawable = findViewById<RelativeLayout>(R.id.rl_top).background.mutate();
                drawable.alpha = alphaValue.toInt()
            } else {
                val drawable = findViewById<RelativeLayout>(R.id.rl_top).background.mutate();
                drawable.alpha = 255
            }
        }

        intentType = intent.getIntExtra("type", -1)
        // In receive mode the view model reads the intent itself, and reductionId stays -1 until
        // bargaining info arrives and sets it from good_id. The red-packet overlay stays hidden.
        if (intentType == TYPE_RECEIVE) {
            viewModel?.receiveIntent(intent)
            viewModel?.loadCurrentReduction()
            findViewById<View>(R.id.v_redpacket).visibility = View.GONE
        } else {
            // A missing "id" gives -1, which is still passed to loadGoodsDetail. The overlay then
            // loops redpacket1; a repeatCount of -1 repeats without end.
            reductionId = intent.getIntExtra("id", -1)
            viewModel?.loadGoodsDetail(reductionId)
            findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("redpacket1.json")
            findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = -1
            findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()
            findViewById<View>(R.id.v_redpacket).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_first_txt).visibility = View.VISIBLE
        }
        // Progress comes only from reduced_percentage, so the user cannot drag or tap the bar.
        findViewById<SeekBar>(R.id.seek_bar).isEnabled = false
        findViewById<SeekBar>(R.id.seek_bar).isClickable = false
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        // Fills the goods image, name and price from goods detail. The bargaining info observer
        // overwrites these same views when it fires.
        viewModel?.goodsDetail?.observe(this) { bean ->
            findViewById<RoundedImageView>(R.id.iv_goods_img).apply {
                com.bumptech.glide.Glide.with(this@ReductionActivity).load(bean.img).into(this)
            }

            findViewById<TextView>(R.id.tv_goods_name).text = bean.name
            findViewById<TextView>(R.id.tv_price).text = "¥${TextFormat.formatMoney(bean.price)}"
        }

        viewModel?.reductionResponseLiveData?.observe(this) {
            // A null response only enables the cut button again. A non-null one posts
            // RefreshReductionEvent(true), refreshes the list, writes the cut amount into
            // tv_result and starts the red-packet sequence. The button stays disabled until the
            // overlay is closed.
            if (it == null) {
                findViewById<ImageView>(R.id.iv_btn_kan).isEnabled = true
                return@observe
            } else {
                EventBus.getDefault().post(RefreshReductionEvent(true))
            }
            viewModel?.refresh()
            // Builds a two-size text: 30-size bold lines with the cut amount coloured, then a
            // smaller white line. playRedpacketAnimation makes it visible later.
            SpanUtils.with(findViewById(R.id.tv_result))
                .append("这一刀砍了").setBold().setFontSize(30, true)
                .append("${TextFormat.formatMoneyString(it.help_bargaining_price)}元").setBold().setFontSize(30, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.colorFF841A)).append("!\n").setBold().setFontSize(30, true)
                .append("恭喜！示例商城已为你成功砍价")
                .setForegroundColor(ContextCompat.getColor(this, R.color.white)).setFontSize(15, true)
                .create()
            playRedpacketAnimation()
        }

        viewModel?.reductionInfoLiveData?.observe(this) {
            // From here on, detail, order and restart intents send good_id rather than the id from
            // the intent.
            reductionId = it.good_id
            findViewById<RoundedImageView>(R.id.iv_goods_img).apply {
                com.bumptech.glide.Glide.with(this@ReductionActivity).load(it.img).into(this)
            }

            findViewById<TextView>(R.id.tv_goods_name).text = it.sku_name
            findViewById<TextView>(R.id.tv_price).text = "¥${TextFormat.formatMoneyString(it.goods_price)}"
            findViewById<TextView>(R.id.tv_stock).text = Html.fromHtml("剩<font color='#FF8D25'>${it.stock}</font>件")

            // The progress is reduced_percentage converted with toInt().
            findViewById<SeekBar>(R.id.seek_bar).progress = it.reduced_percentage.toInt()

            findViewById<Button>(R.id.btn_invite).text = getString(R.string.mall_kj_invite, it.use_people_amount, it.total_remaining_price)

            // Status 1 shows the reduced and remaining amounts, a direct-purchase price on btn_buy
            // and a countdown. Other status values only change texts and open the result overlay.
            if (it.status == 1) {
                findViewById<TextView>(R.id.tv_pro).text = Html.fromHtml("已砍<font color='#FF5833'>${it.reduced_price}</font>元，仅差<font color='#FF5833'>${it.remaining_price}</font>元砍到底")
                findViewById<Button>(R.id.btn_buy).text = Html.fromHtml("不砍了，<font color='#FF5833'>¥${it.not_bargaining_buy_price}</font>直接购买")
                findViewById<CountdownView>(R.id.tv_down_time).visibility = View.VISIBLE
                // remaining_time is multiplied by 1000 because CountdownView.start takes
                // milliseconds. For example, 3600 becomes 3,600,000 ms, one hour.
                findViewById<CountdownView>(R.id.tv_down_time).start((it.remaining_time * 1000).toLong())
                // When the countdown ends, the current record is reloaded and this observer runs
                // again with the new status. The listener is set again on every update.
                findViewById<CountdownView>(R.id.tv_down_time).setOnCountdownEndListener {
                    viewModel?.loadCurrentReduction()
                }
                //是否有好友砍价
                if (it.friend_help_bargaining_total_price > 0) {
                    // Shows the friends' total cut and loops open1. It also reveals
                    // lv_friend_help, and while that panel is visible a cut tap plays
                    // playHelpAnimation instead of sending a request.
                    findViewById<TextView>(R.id.tv_result).text = Html.fromHtml("又砍掉<font color='#FF841A'>¥${it.friend_help_bargaining_total_price}</font>元!")
                    findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("open1.json")
                    findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = -1
                    findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()
                    findViewById<View>(R.id.v_redpacket).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lv_friend_help).visibility = View.VISIBLE
                }
            } else if (it.status == 2) {
                // Status 2 hides the invite button, restyles btn_buy as the order button and shows
                // the success image. The result overlay then opens.
                findViewById<Button>(R.id.btn_invite).visibility = View.GONE
                findViewById<Button>(R.id.btn_buy).text = "¥${TextFormat.formatMoneyString(it.not_bargaining_buy_price)}超低价购买"
                findViewById<Button>(R.id.btn_buy).setTextColor(Color.WHITE)
                findViewById<Button>(R.id.btn_buy).setBackgroundResource(R.drawable.mall_shape_orange_gradient_bg)
                findViewById<TextView>(R.id.tv_pro).text =
                    Html.fromHtml("已砍<font color='#FF5833'>${TextFormat.formatMoneyString(it.reduced_price)}</font>元 你已经砍到底价啦！")
                findViewById<TextView>(R.id.tv_over_date).text = getString(R.string.mall_kj_overt, it.remaining_order_days)
                findViewById<ImageView>(R.id.iv_result_img).setImageResource(R.drawable.mall_ic_kj_success)
                showResultAnimation(true)
            } else if (it.status == 3 || it.status == 4) {
                // Status 3 or 4 swap the roles: btn_buy offers restarting and btn_invite offers
                // direct purchase, as their click handlers expect. The overlay shows the fail
                // image.
                findViewById<Button>(R.id.btn_buy).text = "重新发起砍价"
                findViewById<Button>(R.id.btn_invite).text = "不砍了，¥${TextFormat.formatMoneyString(it.not_bargaining_buy_price)}直接购买"
                findViewById<TextView>(R.id.tv_pro).text =
                    Html.fromHtml("已砍<font color='#FF5833'>${TextFormat.formatMoneyString(it.reduced_price)}</font>元 仅差<font color='#FF5833'>${TextFormat.formatMoneyString(it.remaining_price)}</font>砍到底价")
                findViewById<TextView>(R.id.tv_over_date).text = getString(R.string.mall_kj_overt, it.remaining_order_days)
                findViewById<ImageView>(R.id.iv_result_img).setImageResource(R.drawable.mall_ic_kj_fail)
                showResultAnimation(false)
            }
        }

        viewModel?.shareLiveData?.observe(this) {
            // A null value is ignored. Otherwise the title, description, image and url go straight
            // into a ShareDialog.
            if (it != null) {
                val share = ShareDialog(this, it.title, it.desc, it.img, it.url)
                share.show()
            }
        }
    }

    /**
     * Gives the base class the pull-to-refresh layout and the shared view model and adapter.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? = this.findViewById(R.id.view_refresh)

    override val viewModel: ReductionInfoViewModel? get() = viewModelLazy.value

    override fun getAdapter(): BaseQuickAdapter<*, *> = adapterLazy.value

    override fun onDestroy() {
        // Stops the infinite pulse animators, which would otherwise keep running after the screen
        // is gone.
        kjGoPulseAnimator?.cancel()
        invitePulseAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, because the activity registers itself in initView. Any event
     * whose isReduction is false closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(event: RefreshReductionEvent) {
        if (!event.isReduction) {
            finish()
        }
    }

    /**
     * 点击处理，距上次点击超过 600ms 才响应
     */
    private inline fun View.onClick(crossinline action: () -> Unit) {
        setOnClickListener {
            // The check is strict. With a last click at 1000 ms, a tap at 1600 ms is ignored and
            // one at 1601 ms runs. Ignored taps do not update the stored time.
            if (System.currentTimeMillis() - getLastClickTime() > 600) {
                setLastClickTime(System.currentTimeMillis())
                action()
            }
        }
    }

    /**
     * Returns the overlay to idle. It hides the two floating buttons and sets their translationY
     * back to 0, so the next slide-up starts from rest. It also cancels their pulses, stops
     * Lottie, enables the cut button and hides both result panels.
     */
    private fun resetViews() {
        //继续邀请
        findViewById<TextView>(R.id.tv_btn_kj_go).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_btn_kj_go).translationY = 0f
        findViewById<TextView>(R.id.tv_btn_kj_go).clearAnimation()
        kjGoPulseAnimator?.cancel()

        //砍一刀动画停止
        findViewById<View>(R.id.v_redpacket).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lottie_home).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_home).clearAnimation()

        //砍价
        findViewById<ImageView>(R.id.iv_btn_kan).isEnabled = true

        //砍价结果
        findViewById<TextView>(R.id.tv_result).visibility = View.GONE
        findViewById<View>(R.id.v_redpacket_result).visibility = View.GONE

        //立即邀请
        findViewById<RelativeLayout>(R.id.rl_invite).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_invite).translationY = 0f
        findViewById<RelativeLayout>(R.id.rl_invite).clearAnimation()
        invitePulseAnimator?.cancel()
    }

    /**
     * Plays redpacket2 once. When it ends, the view loops redpacket3, shows the result text and
     * close button, and swaps the first-hint image for the success one. It then slides
     * tv_btn_kj_go up 300 px in 800 ms and starts an endless 1.0–0.9–1.0 scale pulse.
     */
    private fun playRedpacketAnimation() {
        findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("redpacket2.json")
        findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_home).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(R.id.lottie_home).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.lottie_home).clearAnimation()
                // The listener removes itself before the looping animation starts. Without that,
                // later animations set on the same view would run this block again.
                findViewById<LottieAnimationView>(R.id.lottie_home).removeAnimatorListener(this)
                findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("redpacket3.json")
                findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = -1
                findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()

                findViewById<TextView>(R.id.tv_result).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_btn_close).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_btn_kj_go).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_first_txt).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_help_success).visibility = View.VISIBLE

                val animator = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_btn_kj_go), "translationY", 0f, -300f)
                animator.duration = 800
                animator.repeatCount = 0
                animator.start()

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        val animX = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_btn_kj_go), "scaleX", 1.0f, 0.9f, 1.0f)
                        val animY = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_btn_kj_go), "scaleY", 1.0f, 0.9f, 1.0f)
                        animX.repeatCount = ValueAnimator.INFINITE
                        animY.repeatCount = ValueAnimator.INFINITE
                        // Any earlier pulse is cancelled before the new one is stored, so two
                        // pulses never run on the same view.
                        kjGoPulseAnimator?.cancel()
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(animX, animY)
                        animatorSet.duration = 800
                        animatorSet.start()
                        kjGoPulseAnimator = animatorSet
                    }
                })
            }
        })
    }

    /**
     * Same chain as playRedpacketAnimation, with open2 then open3 and rl_invite sliding up 400 px.
     * Because the friend-help panel is hidden, a later cut tap outside receive mode sends a
     * request instead of replaying this.
     */
    private fun playHelpAnimation() {
        findViewById<LinearLayout>(R.id.lv_friend_help).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("open2.json")
        findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_home).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(R.id.lottie_home).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.lottie_home).clearAnimation()
                findViewById<LottieAnimationView>(R.id.lottie_home).removeAnimatorListener(this)
                findViewById<LottieAnimationView>(R.id.lottie_home).setAnimation("open3.json")
                findViewById<LottieAnimationView>(R.id.lottie_home).repeatCount = -1
                findViewById<LottieAnimationView>(R.id.lottie_home).playAnimation()

                findViewById<TextView>(R.id.tv_result).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_btn_close).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_invite).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_friend_help).visibility = View.GONE

                val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_invite), "translationY", 0f, -400f)
                animator.duration = 800
                animator.repeatCount = 0
                animator.start()

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        val animX = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_invite), "scaleX", 1.0f, 0.9f, 1.0f)
                        val animY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_invite), "scaleY", 1.0f, 0.9f, 1.0f)
                        animX.repeatCount = ValueAnimator.INFINITE
                        animY.repeatCount = ValueAnimator.INFINITE
                        invitePulseAnimator?.cancel()
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(animX, animY)
                        animatorSet.duration = 800
                        animatorSet.start()
                        invitePulseAnimator = animatorSet
                    }
                })
            }
        })
    }

    /**
     * 砍价详情
     */
    private fun reductionDetail(reductionId: Int) {
        // No "type" extra is added here, unlike the tv_go_goods path, which sends false.
        val intent = Intent()
        intent.putExtra("id", reductionId)
        if (intent.component == null) {
            intent.setClass(this, ReductionDetailActivity::class.java)
        }
        startActivity(intent)
    }

    /**
     * 立即购买
     */
    private fun startCommitOrder() {
        val intent = Intent()
        // "data" is a one-element list holding an empty string; count is 1, type is true and
        // order_type is 2. "id" is reductionId, while "bargaining_id" is read separately from the
        // view model.
        val list = arrayListOf<String>()
        list.add("")
        intent.putExtra("id", reductionId)
        intent.putExtra("data", list)
        intent.putExtra("count", 1)
        intent.putExtra("type", true)
        intent.putExtra("bargaining_id", viewModel?.getReductionId())
        intent.putExtra("order_type", 2)
        if (intent.component == null) {
            intent.setClass(this, CommitOrderActivity::class.java)
        }
        startActivity(intent)
    }

    companion object {
        /**
         * Compared with the intent "type" extra in initView and by the cut button.
         */
        const val TYPE_RECEIVE = 1

        const val TYPE_VIEW = 2
    }


    /**
     * Shows the result overlay and scales iv_result_img from 0 to full size over 500 ms. When that
     * ends, it shows the result text, the close button and the order button. Their texts depend on
     * isSuccess, and only a failure also shows tv_restart.
     */
    private fun showResultAnimation(isSuccess: Boolean) {
        findViewById<View>(R.id.v_redpacket_result).visibility = View.VISIBLE
        val animX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_result_img), "scaleX", 0.0f, 1f)
        val animY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_result_img), "scaleY", 0.0f, 1f)
        animX.repeatCount = 0
        animY.repeatCount = 0
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY)
        animatorSet.duration = 500
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(R.id.tv_result_txt).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_btn_close_result).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_commit_order).visibility = View.VISIBLE
                if (isSuccess) {
                    findViewById<TextView>(R.id.tv_result_txt).setText(R.string.mall_kj_success)
                    findViewById<TextView>(R.id.tv_commit_order).setText(R.string.mall_kj_ok_commit)
                } else {
                    findViewById<TextView>(R.id.tv_restart).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_result_txt).setText(R.string.mall_kj_fail)
                    findViewById<TextView>(R.id.tv_commit_order).setText(R.string.mall_kj_buy_pay)
                }
            }
        })
    }
}
