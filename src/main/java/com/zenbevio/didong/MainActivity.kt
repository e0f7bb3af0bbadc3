/*
 * MainActivity shows four tab fragments in one container, plus a wheel menu that rises over the
 * bottom bar. onCreate wires the tab views to onClick, which calls switchTab to add or show the
 * fragment stored under that tab's tag and hide the previous one, then calls refreshTabIcons to
 * redraw the icons. Each emission of the view model's menu data refills menuItems, and
 * setupWheelView then sizes the wheel and starts loadMenuIcons. toggleMenuAnimation opens or
 * closes the wheel, and a wheel click goes through openSelectedMenuItem. EventBus events switch
 * tabs or update the message badge, and one cached "agreement_dialog" flag gates both the
 * agreement dialog and the web view init in onStart.
 */
package com.zenbevio.didong

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.HomeMenuDataBean
import com.zenbevio.commonlib.bean.IconConfig
import com.zenbevio.commonlib.event.ChangeHomeTabEvent
import com.zenbevio.commonlib.event.RefreshMsgCountEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.lukedeighton.wheelview.WheelView

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.bumptech.glide.Glide
import com.lukedeighton.wheelview.adapter.WheelArrayAdapter

import app.config.ApiConfig
import app.navigation.Navigator
import app.util.ActivityStack
import app.util.AppUtils
import app.util.CacheManager
import app.util.ScreenUtils2
import app.util.ToastUtils
import app.util.WebViewHolder
import app.util.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The router can open this activity through the "/home/main" path.
 */
@Route(path = "/home/main")
class MainActivity : BaseActivity<MainViewModel>(), View.OnClickListener {

    /**
     * Each tab's fragment is added once under its tag and found again by it, so these four strings
     * must stay distinct.
     */
    private val firstTabTag: String = "firstTab"
    private val secondTabTag: String = "secondTab"
    private val threeTabTag: String = "threeTab"
    private val fourthTabTag: String = "fourthTab"
    /**
     * Makes the web view init in onStart run at most once for this activity instance, even though
     * onStart runs on every return to the foreground.
     */
    private var hasRunStartupTask = false
    /**
     * Time of the last back press that only showed the quit hint, so a second press within 1300 ms
     * can leave.
     */
    private var lastBackPressTime = 0L
    /**
     * Tag of the fragment now shown, or null before the first switch; it is restored from the
     * saved state so switchTab can hide the right fragment after recreation.
     */
    private var currentTag: String? = null
    /**
     * Index into menuItems of the item the wheel last stopped on; setupWheelView shows that item's
     * banner again after each menu reload.
     */
    var currentPosition = 0
    /**
     * Index that openSelectedMenuItem opens; both the wheel stop listener and the wheel click
     * listener write it.
     */
    private var selectedPosition = 0
    /**
     * Wheel diameter in px, set by setupWheelView; it stays zero until menu data has arrived.
     */
    private var wheelSize = 0
    /**
     * Lazy, so the view model is created on the first getViewModel call.
     */
    private val viewModelDelegate =
        lazy { createViewModel(this, clazz = MainViewModel::class.java) }
    /**
     * Drawables for the selected state, indexed by tab position 0..3 in the same order as
     * tabViews; a themed set replaces them when theme_icon_switch is 1.
     */
    private var selectedIcons = arrayListOf(
        R.mipmap.ic_tab_home_sel,
        R.mipmap.ic_tab_add,
        R.mipmap.ic_tab_msg_sel,
        R.mipmap.ic_tab_user_sel
    )
    private var unselectedIcons = arrayListOf(
        R.mipmap.ic_tab_home,
        R.mipmap.ic_tab_video,
        R.mipmap.ic_tab_msg,
        R.mipmap.ic_tab_user
    )

    /**
     * Menu configs from the view model; their order sets the wheel positions.
     */
    var menuItems = mutableListOf<IconConfig>()
    /**
     * The four tab TextViews in position order; the list stays empty until onCreate fills it.
     */
    private var tabViews: java.util.ArrayList<TextView> = ArrayList()
    /**
     * Created on first use because it animates iv_tab_page; it is replayed on each wheel stop, so
     * the banner grows from half size and fades in over 200 ms.
     */
    val tabAnimator: AnimatorSet by lazy { createTabScaleAnimator() }

    override fun getViewModel(): MainViewModel? {
        return viewModelDelegate.value
    }

    override fun isCheckMainActivity(): Boolean {
        return false
    }

    /** Closes every activity and ends the process (second "放弃使用" in the agreement dialog). */
    fun exitApp() {
        ActivityStack.getInstance().exitApp()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Sets only the top compound drawable at its intrinsic size; the left, right and bottom slots
     * are cleared.
     */
    private fun setTabIcon(view: TextView, resId: Int) {
        val drawable = getDrawable(resId)
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * Builds a dialog that back presses and outside taps cannot close, so it closes only through
     * the listeners on its two buttons. The privacy link span opens WebActivity with the agreement
     * URL under "web_url".
     */
    private fun showAgreementDialog() {
        val bindView = View.inflate(this, R.layout.user_dialog_agreement, null)
        val dialog = Dialog(this, R.style.NormalDialogStyle)
        val contentView = bindView.findViewById<TextView>(R.id.tv_content)
        val tvCancel = bindView.findViewById<TextView>(R.id.tv_negative_text)
        val tvAgree = bindView.findViewById<TextView>(R.id.tv_positive_text)
        SpanUtils.with(contentView)
            .append("欢迎使用示例应用APP！示例应用重视与保障您的个人隐私，我们依据准信的监管要求更新了")
            .append("《示例应用隐私协议》").setClickSpan(
                ContextCompat.getColor(this, R.color.color_ffbb40), false
            ) {
                val intent = Intent()
                intent.putExtra("web_url", ApiConfig.getPrivacyAgreementUrl())
                // A freshly built Intent has no component, so this check passes and the target
                // becomes WebActivity.
                if (intent.component == null) {
                    intent.setClass(this, WebActivity::class.java)
                }
                startActivity(intent)
            }
            .append("我们非常重视您的个人信息保护。关于个人信息收集与使用的详细信息，您可点击查阅上述隐私保护协议进行了解。")
            .append("\n点击“同意”按钮代表你已同意前述协议及以下约定。")
            .append("\n1.我们可能会申请系统设备权限，如网络设备硬件地址(Mac地址)，日志信息，用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载和缓存相关文件。")
            .append("\n2.我们可能会申请位置权限，用于帮助你在发布的信息中展示位置或丰富信息推荐维度。城市/区县位置无需使用位置权限，仅通过IP地址确定“城市天气情况”中的城市及相关信息，不会收集精确位置信息")
            .append("\n3.上述权限以及摄像头、麦克风、相册(存储)、GPS、日历等权限均不会默认或强制开启收集信息。你有权拒绝开启，拒绝授权不会影响App提供基本功能服务。")
            .create()
        dialog.setContentView(bindView)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        tvCancel.setOnClickListener(AgreementClickListener(tvCancel, this@MainActivity, tvCancel, contentView))
        tvAgree.setOnClickListener(AgreeClickListener(tvAgree, this@MainActivity, dialog))
    }

    /**
     * init listeners
     */
    override fun initListener() {
        super.initListener()

        v_tab_left.setOnClickListener(PrevPageClickListener(v_tab_left, this))

        v_tab_right.setOnClickListener(NextPageClickListener(v_tab_right, this))
    }

    /**
     * The observer is bound to this activity's lifecycle, so emissions arrive only while it is
     * started. Each emission rebuilds menuItems and the wheel before any theme change is applied.
     */
    override fun listenerViewModel() {
        getViewModel()?.let { vm ->
            vm.menuData?.observe(this, object : Observer<HomeMenuDataBean> {
                override fun onChanged(t: HomeMenuDataBean) {
                    //加载菜单配置

                    menuItems.clear()
                    menuItems.addAll(t.icon_config)
                    setupWheelView()
                    // With theme_icon_switch equal to 1, the center button, both icon sets and the
                    // tab text color switch to the themed look, and tab 0 is drawn as selected
                    // whatever tab is showing. Any other value leaves the current icons unchanged,
                    // even if an earlier emission themed them.
                    if (t.theme_icon_switch == 1) {
                        iv_tab_center.setImageResource(R.mipmap.home_icon_wheel_defult)
                        selectedIcons = arrayListOf(
                            R.mipmap.home_icon_home_seletcted,
                            R.mipmap.home_icon_travel_seletcted,
                            R.mipmap.home_icon_msg_home_icon_msg_seletcted,
                            R.mipmap.home_icon_mine_seletcted
                        )
                        unselectedIcons = arrayListOf(
                            R.mipmap.home_icon_home_unseletcted,
                            R.mipmap.home_icon_travel_unseletcted,
                            R.mipmap.home_icon_msg_home_icon_msg_unseletcted,
                            R.mipmap.home_icon_mine_unseletcted
                        )
                        tabViews.forEach {
                            it.setTextColor(Color.parseColor("#e6FFCC72"))
                        }
                        refreshTabIcons(0)
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows the badge from the cached unread count before any RefreshMsgCountEvent arrives.
        updateMessageBadge(CacheManager.getInstance().getInt("unread_message", 0))

        // Registration makes the two @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this)
        // After recreation, the restored tag lets the first switchTab call hide the fragment that
        // was visible before.
        savedInstanceState?.apply {
            currentTag = getString("tag")
        }

        // This order must match the icon lists and the positions used in onClick and switchTab.
        tabViews = arrayListOf(tv_tab_home, tv_tab_travels, tv_tab_message, tv_tab_mine)
        tv_tab_home.setOnSingleClickListener(this)
        tv_tab_travels.setOnSingleClickListener(this)
        iv_tab_center.setOnSingleClickListener(this)
        tv_tab_message.setOnSingleClickListener(this)
        tv_tab_mine.setOnSingleClickListener(this)
        v_wheel_center.setOnSingleClickListener(this)
        v_bg_menu.setOnSingleClickListener(this)
        iv_tab_page.setOnSingleClickListener(this)

        //默认显示首页
        tv_tab_home.performClick()
        // The flag defaults to true, so the dialog shows until something stores false; onStart
        // reads the same key.
        if (CacheManager.getInstance().getBoolean("agreement_dialog", true)) {
            showAgreementDialog()
        }
        // The result comes back through the menuData observer set up in listenerViewModel.
        getViewModel()?.loadHomeMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The tag is written before super so it lands in the same bundle that onCreate reads back.
        outState.putString("tag", currentTag)
        super.onSaveInstanceState(outState)
    }

    /**
     * v_wheel_center and v_bg_menu close the wheel, iv_tab_center opens it, and the four tab views
     * switch tabs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_wheel_center -> {
                toggleMenuAnimation(true)
            }
            R.id.iv_tab_center -> {
                // Without an adapter the wheel has no icons to show, so opening is refused with a
                // toast.
                if (wheelView.adapter == null) {
                    ToastUtils.showShort("正在初始化,请稍等..")
                    return
                }
                toggleMenuAnimation(false)
            }
            R.id.v_bg_menu -> {
                toggleMenuAnimation(true)
                return
            }
            R.id.tv_tab_home -> {
                // Icons are redrawn even when switchTab returns early because the tab is already
                // showing.
                switchTab(0)
                refreshTabIcons(0)
            }
            R.id.tv_tab_travels -> {
                switchTab(1)
                refreshTabIcons(1)
            }
            R.id.tv_tab_message -> {
                switchTab(2)
                refreshTabIcons(2)
            }
            R.id.tv_tab_mine -> {
                switchTab(3)
                refreshTabIcons(3)
            }
        }
    }


    /**
     * Runs at most once, because the cache flag is cleared before the guide is shown. The first
     * page highlights the center button; when it shows, the wheel is opened and a second page
     * follows.
     */
    private fun showNewerGuide() {
        val shouldShowGuide = CacheManager.getInstance().getBoolean("newer_guide_show", true)
        if (!shouldShowGuide) {
            return
        }
        val alphaAnimationIn: Animation = AlphaAnimation(0.0f, 1f)
        alphaAnimationIn.duration = 500
        alphaAnimationIn.fillAfter = true
        val alphaAnimationOut: Animation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimationOut.duration = 500
        alphaAnimationOut.fillAfter = true
        // Cleared before showing, so a guide that is interrupted is not offered again.
        CacheManager.getInstance().putBoolean("newer_guide_show", false)
        val builder = NewbieGuide.with(this)
            .setLabel("1") //设置引导页的id
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(guideView: Controller?) {
                    iv_tab_center.performClick()
                    // The 500 ms delay matches the 500 ms open animation of the wheel, so the
                    // second page appears after the wheel has risen.
                    Handler().postDelayed({
                        NewbieGuide.with(this@MainActivity)
                            .setLabel("2") //设置引导页的id
                            .addGuidePage(
                                GuidePage.newInstance().setLayoutRes(R.layout.view_home_guide_2)
                                    .setEnterAnimation(alphaAnimationIn).setExitAnimation(alphaAnimationOut)
                            ) //加入引导页
                            .alwaysShow(true)
                            .show()
                    }, 500)
                }

                override fun onRemoved(guideView: Controller?) {}
            })
        // This page cannot be dismissed by tapping anywhere, and its hint layout sits above the
        // circular highlight.
        val lighting = GuidePage.newInstance().setEnterAnimation(alphaAnimationIn).setExitAnimation(alphaAnimationOut)
            .addHighLight(iv_tab_center, HighLight.Shape.CIRCLE, RelativeGuide(R.layout.view_home_guide_1, Gravity.TOP))
            .setEverywhereCancelable(false)
            .setOnLayoutInflatedListener(NoOpClickListener)
        builder.addGuidePage(lighting)
        builder.alwaysShow(true).show()
    }

    /**
     * 设置转轮,加载转轮的图片
     */
    private fun setupWheelView() {
        // The diameter is the screen width minus 80dp, and the negative bottom margin of half that
        // pushes the lower half below the edge. For example, 1080 px at density 3 gives 1080 − 240
        // = 840, so the radius is 420 and the margin is −420.
        wheelSize = ScreenUtils2.getScreenWidth(this) - ScreenUtils2.dp2px(this, 80f)
        var lp = wheelView.layoutParams as RelativeLayout.LayoutParams
        lp.width = wheelSize
        lp.height = wheelSize
        lp.bottomMargin = -(wheelSize / 2)
        // Item count and radius are set before icon loading starts.
        wheelView.setWheelItemCount(menuItems.size)
        wheelView.setWheelRadius(wheelSize / 2)
        loadMenuIcons()

        wheelView.setOnWheelItemSelectedStopListener(object : WheelView.OnWheelItemSelectedStopListener {
            // On stop, the banner of the item shown is loaded and animated, the device vibrates,
            // and both position fields follow the wheel.
            override fun onWheelItemSelectedStop(position: Int) {
                Glide.with(this@MainActivity)
                    .load(menuItems[position].banner)
                    .into(iv_tab_page)
                tabAnimator.start()

                currentPosition = position
                selectedPosition = position
                AppUtils.vibrate(this@MainActivity)
            }
        })
        wheelView.setOnWheelItemClickListener(object : WheelView.OnWheelItemClickListener {
            // A click opens the clicked item whether or not it is the selected one.
            override fun onWheelItemClick(wheelView: WheelView, position: Int, isSelected: Boolean) {
                selectedPosition = position
                openSelectedMenuItem()
            }
        })
        // Shows the banner for currentPosition, which keeps its value across menu reloads.
        Glide.with(this)
            .load(menuItems[currentPosition].banner)
            .into(iv_tab_page)
    }

    /**
     * true closes the wheel and false opens it. Opening moves translationY from 0 to −(wheelSize/2
     * − 20dp), scales from 0 to 1 and rotates from −200° to −360°; closing runs the reverse and
     * also fades the background. With wheelSize 840 and 20dp = 60 px, the wheel rises 360 px.
     */
    private fun toggleMenuAnimation(isCancelToken: Boolean = false) {
        var start = 0f
        var end = -(wheelSize / 2 - ScreenUtils2.dp2px(this@MainActivity, 20f)).toFloat()
        // Despite their names, scaleX and scaleY hold the start and end values shared by both
        // scale axes.
        var scaleX = 0f
        var scaleY = 1f
        var startDegree = -200f
        var endDegree = -360f
        if (isCancelToken) {
            start = -(wheelSize / 2 - ScreenUtils2.dp2px(this@MainActivity, 20f)).toFloat()
            end = 0f
            scaleX = 1f
            scaleY = 0f
            startDegree = -360f
            endDegree = -200f
        }
        //每次打开菜单都重新设置图标
        wheelView.visibility = View.VISIBLE
        // Both views are made visible even when closing, so the close animation is always drawn.
        v_bg_menu.visibility = View.VISIBLE
        wheelView.setWheelDrawable(R.mipmap.ic_menu_center)
        val rotationAnim: ObjectAnimator =
            ObjectAnimator.ofFloat(wheelView, "rotation", startDegree, endDegree)
        val scaleXAnim: ObjectAnimator = ObjectAnimator.ofFloat(wheelView, "scaleX", scaleX, scaleY)
        val scaleYAnim: ObjectAnimator = ObjectAnimator.ofFloat(wheelView, "scaleY", scaleX, scaleY)
        val translationUpAnImator: ObjectAnimator =
            ObjectAnimator.ofFloat(wheelView, "translationY", start, end)
        val animatorSet = AnimatorSet()
        // The overshoot makes the wheel swing past its end values before it settles.
        animatorSet.interpolator = OvershootInterpolator()
        if (isCancelToken) {
            val alphaHide: ObjectAnimator = ObjectAnimator.ofFloat(v_bg_menu, "alpha", 1F, .0F)
            animatorSet.playTogether(
                translationUpAnImator,
                scaleXAnim,
                scaleYAnim,
                rotationAnim,
                alphaHide
            )
        } else {
            animatorSet.playTogether(translationUpAnImator, scaleXAnim, scaleYAnim, rotationAnim)
        }
        animatorSet.duration = 500L
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // After a close, the background alpha is reset to 1 so the next open starts opaque,
            // and both views are hidden; after an open they stay visible.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                wheelView.clearAnimation()

                if (isCancelToken) {
                    v_bg_menu.alpha = 1f
                    v_bg_menu.visibility = View.GONE
                    wheelView.visibility = View.GONE
                }

            }
        })
    }

    /**
     * Each branch sets the status bar style first, so it is applied again even when the tab is
     * already current. Otherwise one transaction adds the fragment from Navigator if it does not
     * exist, hides the current one and shows the target. commitAllowingStateLoss avoids an
     * exception when this runs after state is saved, and the non-null assertion throws if
     * Navigator returns null.
     */
    private fun switchTab(position: Int) {
        when (position) {
            //首页
            0 -> {
                showWhiteStatusBar()
                val tag = firstTabTag
                if (tag == currentTag) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                var fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragment = Navigator.getUserHomeFragment()!!
                    transaction.add(R.id.fl_content, fragment, tag)
                }
                currentTag?.let {
                    supportFragmentManager.findFragmentByTag(currentTag)?.let {
                        transaction.hide(it)
                    }
                }
                transaction.show(fragment)
                transaction.commitAllowingStateLoss()
                currentTag = tag
            }
            1 -> {
                showBlackStatusBar()
                val tag = secondTabTag
                if (tag == currentTag) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                var fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragment = Navigator.getTravelFragment()!!
                    transaction.add(R.id.fl_content, fragment, tag)
                }
                currentTag?.let {
                    supportFragmentManager.findFragmentByTag(currentTag)?.let {
                        transaction.hide(it)
                    }
                }
                transaction.show(fragment)
                transaction.commitAllowingStateLoss()
                currentTag = tag
            }
            //消息
            2 -> {
                showBlackStatusBar()
                val tag = threeTabTag
                if (tag == currentTag) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                var fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragment = Navigator.getDroppingFragment()!!
                    transaction.add(R.id.fl_content, fragment, tag)
                }
                currentTag?.let {
                    supportFragmentManager.findFragmentByTag(currentTag)?.let {
                        transaction.hide(it)
                    }
                }
                transaction.show(fragment)
                transaction.commitAllowingStateLoss()
                currentTag = tag
            }
            //我的
            3 -> {
                showBlackStatusBar()
                var tag = fourthTabTag
                if (tag == currentTag) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                var fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragment = Navigator.getUserCenterFragment()!!
                    transaction.add(R.id.fl_content, fragment, tag)
                }
                // Inside this lambda, tag is currentTag; the line after the block still assigns
                // the outer fourthTabTag.
                currentTag?.let { tag ->
                    supportFragmentManager.findFragmentByTag(tag)?.let {
                        transaction.hide(it)
                    }
                }
                transaction.show(fragment)
                transaction.commitAllowingStateLoss()
                currentTag = tag
            }
        }
    }


    /**
     *  0  切换到首页
     *  1 切换到行程页
     *  2 切换到消息
     *  3 切换到个人中心
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeHomeTabEvent(event: ChangeHomeTabEvent?) {
        //检查位置, 是否越界
        event?.let {
            // Positions outside 0..3 are ignored, and valid ones go through the tab's click
            // listener just like a tap.
            if (!(it.position in 0..3)) {
                return
            }

            when (it.position) {
                0 -> {
                    tv_tab_home.performClick()
                }
                1 -> {
                    tv_tab_travels.performClick()
                }
                2 -> {
                    tv_tab_message.performClick()
                }
                3 -> {
                    tv_tab_mine.performClick()
                }
                else -> {}
            }
        }
    }

    override fun onBackPressed() {
        // A playing video consumes the back press first. Otherwise, for example, a press at t=0
        // shows the hint, a press at t=1000 leaves, and a press at t=1500 would instead show the
        // hint again and restart the window.
        if (Jzvd.backPress()) {
            return
        }
        if (System.currentTimeMillis() - lastBackPressTime < 1300) {
            super.onBackPressed()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            showToast(R.string.quit_hint)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMsgCount(msgCountEvent: RefreshMsgCountEvent?) {
        msgCountEvent?.let {
            updateMessageBadge(it.count)
        }
    }

    /**
     * Only toggles visibility: any positive count shows the badge, and zero or a negative count
     * hides it. The number itself is not written here.
     */
    private fun updateMessageBadge(count: Int) {
        if (count > 0) {
            tv_msg_sum.visibility = View.VISIBLE
        } else {
            tv_msg_sum.visibility = View.GONE
        }
    }


    private fun loadMenuIcons() {
        getViewModel()?.showLoadProgress(true)
        // Each item loads in its own coroutine in lifecycleScope, so pending loads are cancelled
        // when the activity is destroyed.
        menuItems.forEachIndexed { index, _ ->

            lifecycleScope.launch {
                // once the last item is handled the wheel gets its adapter
                LoadIconsCoroutine(menuItems[index], index, this@MainActivity).load()
            }

        }

    }

    /**
     * Scale goes from 0.5 to 1 and alpha from 0 to 1 together, over 200 ms.
     */
    private fun createTabScaleAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animationScaleX = ObjectAnimator.ofFloat(iv_tab_page, "scaleX", 0.5f, 1f)
        val animationScaleY = ObjectAnimator.ofFloat(iv_tab_page, "scaleY", 0.5f, 1f)
        val animationAlpha = ObjectAnimator.ofFloat(iv_tab_page, "alpha", 0f, 1f)
        animatorSet.duration = 200
        animatorSet.playTogether(animationScaleX, animationScaleY, animationAlpha)
        return animatorSet
    }

    /**
     * 设置按钮icon
     */
    private fun refreshTabIcons(index: Int) {
        // Only the tab at index gets its selected drawable; for index 2, tab 2 is selected and
        // tabs 0, 1 and 3 are not.
        tabViews.forEachIndexed { idx, view ->
            if (index == idx) {
                setTabIcon(view, selectedIcons[idx])
            } else {
                setTabIcon(view, unselectedIcons[idx])
            }
        }
    }

    private fun openSelectedMenuItem() {
        // The bounds check skips positions that are past the end after a menu reload. The wheel
        // and background are then hidden at once, without the close animation.
        if (selectedPosition < menuItems.size) {
            val config = menuItems[selectedPosition]
            Common.getInstance().goTarget(
                this,
                config.type,
                config.url,
                config.function,
                config.app_id
            )
            v_bg_menu.alpha = 1f
            v_bg_menu.visibility = View.GONE
            wheelView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Stops any video player whenever the activity comes to the foreground, and onPause does
        // the same when it leaves.
        Jzvd.releaseAllVideos()
    }

    override fun onStart() {
        super.onStart()

        // Runs once the agreement flag is false; if it is cleared while the activity is visible,
        // the init waits for the next onStart.
        if (!hasRunStartupTask && !CacheManager.getInstance()
                .getBoolean("agreement_dialog", true)
        ) {
            hasRunStartupTask = true
            WebViewHolder.initWebView()
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When the intent's type is "live_form", the live room opens with live_id, or an empty id
        // if none is given. Removing the type extra keeps later focus gains from opening it again.
        if (hasFocus) {
            //自动弹出直播间
            intent?.takeIf {
                it.hasExtra("type") && it.getStringExtra("type") == "live_form"

            }?.apply {
                Navigator.openLiveAudience(
                    this@MainActivity,
                    getStringExtra("live_id") ?: ""
                )
                removeExtra("type")
            }
        }
    }

    /**
     * Feeds the wheel one drawable per config from its iconDraw; configs must not be null when the
     * wheel asks for drawables.
     */
    inner class IconWheelAdapter(var configs: List<IconConfig>?) :
        WheelArrayAdapter<IconConfig>(configs) {

        override fun getDrawable(i: Int): Drawable? {
            return configs!![i].iconDraw
        }

    }

}
