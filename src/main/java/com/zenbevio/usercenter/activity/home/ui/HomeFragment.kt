/*
 * Runs the home screen: it shows the last cached home data at once, then asks HomeViewModel for
 * fresh data once the stored agreement flag allows it. Data goes from the "home_data" JSON in
 * CacheManager, or from the view model's home-data LiveData, into bindHomeData, which fills the
 * video, banner, dialogs and header. Each fresh emission is written back to that cache key, so the
 * next start shows it. EventBus events received on the main thread trigger reloads, badge updates,
 * user-info refetches and the push id upload. The nested listeners ignore repeat taps on the same
 * view within 600 ms.
 */
package com.zenbevio.usercenter.activity.home.ui

import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.Glide
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.jzvd.Jzvd
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseApplication
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Banner
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.Function
import com.zenbevio.commonlib.bean.HomeDataBean
import com.zenbevio.commonlib.bean.PushRegSuccess
import com.zenbevio.commonlib.bean.UserInfo
import com.zenbevio.commonlib.event.LogoutEvent
import com.zenbevio.commonlib.event.OnPassAgreementEvent
import com.zenbevio.commonlib.event.RefreshHomeEvent
import com.zenbevio.commonlib.event.RefreshMsgCountEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.utils.scan.ScanQrCodeActivity
import com.zenbevio.commonlib.views.AutoScaleWidthImageView
import com.zenbevio.commonlib.views.preimg.CustomVideoSimple
import com.zenbevio.travels.message.ui.MsgBoxActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.home.adapter.HomeBannerAdapter
import com.zenbevio.usercenter.activity.home.viewmodel.HomeViewModel
import com.zenbevio.usercenter.bean.UpdateVersionResponse
import com.lxj.xpopup.impl.ConfirmPopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.modules.event.RefreshConversation
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnBannerListener
import app.image.customsize.ImageResizeUrlModel
import app.dialog2.UpdateVersionDialog
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.CacheManager
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.AppUtils
import app.util.applyFangzhengFont
import app.util.applyTypefaceFromAsset
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 首页
 */
@Route(path = "/user/home")
class HomeFragment : BaseFragment<HomeViewModel>() {
    /**
     * Created lazily on first access; the nullable type means every use goes through a safe call
     * and does nothing while it is null.
     */
    override val viewModel: HomeViewModel? by lazy {
        createViewModel(this, modelClass = HomeViewModel::class.java)
    }
    /**
     * Holds the national-day dialog after it is first built, so later calls show the same
     * instance.
     */
    private var dialog: Dialog? = null
    /**
     * Starts true and is cleared by the first showNationalDayDialog call, so the dialog appears at
     * most once per fragment instance, even though bindHomeData runs for cached data and for every
     * fresh load.
     */
    private var firstShow = true
    private var dismissListener: (() -> Unit)? = null

    /**
     * Built the first time the service-center prompt qualifies and then reused, so its title and
     * content stay those of the first UserInfo passed in.
     */
    private var confirmPopup: ConfirmPopupView? = null
    /**
     * A null or empty list hides the banner container and returns before any adapter is set.
     */
    private fun initBanner(bannerList: List<Banner>?) {
        if (bannerList == null || bannerList.isEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.user_banner_home).visibility = View.GONE
            return
        }
        // The cast throws ClassCastException unless the banner's parent is a RelativeLayout.
        // Height example: a 1080 px wide screen gives 1080 × 0.19 = 205.2, truncated to 205, plus
        // 24 dp (72 px at density 3), so 277 px.
        val bannerLayoutParams = (requireView().findViewById<FrameLayout>(R.id.user_banner_home).layoutParams as RelativeLayout.LayoutParams).apply {
            height = (ScreenUtils2.getScreenWidth(requireContext()) * 0.19).toInt() + ScreenUtils2.dp2px(requireContext(), 24f)
        }
        val banner = requireView().findViewById<com.youth.banner.Banner<Banner, HomeBannerAdapter>>(R.id.user_banner_home)
        banner.setAdapter(HomeBannerAdapter(bannerList))
        // Ties the banner's auto-loop to this fragment's lifecycle.
        banner.addBannerLifecycleObserver(this)
        banner.setIndicator(RoundLinesIndicator(banner.context))
        banner.isAutoLoop(true) // 设置自动轮播
        banner.setIntercept(false)
        // Each page stays 8000 ms before the loop advances.
        banner.setLoopTime(8000)
        banner.setOnBannerListener(BannerClickListener<Any>(banner))
        banner.start()
    }




    /**
     * 设置消息栏目总数
     *
     * @param sum 需要设置的总数
     */
    private fun updateMsgCount(sum: Int) {
        // Zero or negative hides the badge, 1 to 99 shows the number, and anything larger is
        // capped as text. For example, 150 shows "99+" and 42 shows "42".
        if (sum > 0) {
            requireView().findViewById<TextView>(R.id.tv_msg_sum).visibility = View.VISIBLE
            if (sum > 99) {
                requireView().findViewById<TextView>(R.id.tv_msg_sum).text = "99+"
            } else {
                requireView().findViewById<TextView>(R.id.tv_msg_sum).text = sum.toString()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_msg_sum).visibility = View.GONE
        }
    }


    /**
     * 检测用户是否需要开启服务中心，选择开启则跳转服务中心
     *
     * @param userInfo
     */
    private fun showServiceCenterDialog(userInfo: UserInfo) {
        // The key includes the current user id, so each account keeps its own record of the
        // version at which it answered. "-1" is returned when nothing is stored yet.
        val serviceCenterPromptVersion = CacheManager.getInstance().getString(
            "set_service_center_${Common.getInstance().id}",
            "-1"
        )
        // The prompt is skipped once the stored value equals the current app version. Confirm
        // and cancel both store that version, so whichever the user picks, the prompt
        // comes back only after the version changes.
        if (userInfo.set_center.is_need && context != null && AppUtils.getVerName(AppUtils.getApp()) != serviceCenterPromptVersion && Common.getInstance().checkIsLogin()
        ) {
            // The popup is built only once, so a later call with different set_center text still
            // shows the first texts.
            if (confirmPopup == null) {
                confirmPopup = XPopup.Builder(requireContext())
                    .asConfirm(
                        userInfo.set_center.title,
                        userInfo.set_center.content,
                        getString(R.string.cancel),
                        getString(R.string.user_go_setting),
                        object :
                            OnConfirmListener {
                            // Opens the service center first, then stores the current version name
                            // under the same per-user key that the cancel listener writes.
                            override fun onConfirm() {
                                Navigator.openServiceCenter(context)
                                CacheManager.getInstance().putString(
                                    "set_service_center_${Common.getInstance().id}",
                                    AppUtils.getVerName(AppUtils.getApp())
                                )
                            }
                        },
                        ServiceCenterCancelListener,
                        false,
                        R.layout._xpopup_center_impl_confirm
                    )
                // Colours are applied after the builder returns, using the popup's own text views;
                // each is null-checked because the popup may not expose them.
                confirmPopup?.confirmTextView?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_theme1
                    )
                )
                confirmPopup?.contentTextView?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color2D2F33
                    )
                )
                confirmPopup?.cancelTextView?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_text_dark_gray
                    )
                )
            }
            // Showing only when it is not already visible stops repeated calls from re-showing an
            // open prompt.
            if (confirmPopup != null && !confirmPopup!!.isShow) {
                confirmPopup!!.show()
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string. An eight-digit value
     * is read as ARGB, so the shadow in the only shown call is partly transparent.
     */
    private fun applyWeatherStyle(
        shadowColorHex: String,
        textColorHex: String,
        drawableRes: Int,
        scanBgRes: Int,
    ) {
        // Sets only the start drawable of the location text; the other three sides are cleared.
        requireView().findViewById<TextView>(R.id.tv_location).setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                requireContext(),
                drawableRes
            ), null, null, null
        )
        // Every weather text gets the same shadow: radius 5 and offset 5,5 in pixels.
        requireView().findViewById<TextView>(R.id.tv_location)
            .setShadowLayer(5f, 5f, 5f, Color.parseColor(shadowColorHex))
        requireView().findViewById<TextView>(R.id.tv_temperature)
            .setShadowLayer(5f, 5f, 5f, Color.parseColor(shadowColorHex))
        requireView().findViewById<TextView>(R.id.tv_high)
            .setShadowLayer(5f, 5f, 5f, Color.parseColor(shadowColorHex))
        requireView().findViewById<TextView>(R.id.tv_low)
            .setShadowLayer(5f, 5f, 5f, Color.parseColor(shadowColorHex))
        requireView().findViewById<TextView>(R.id.tv_weather)
            .setShadowLayer(5f, 5f, 5f, Color.parseColor(shadowColorHex))
        requireView().findViewById<TextView>(R.id.tv_solar_term)
            .setTextColor(Color.parseColor(textColorHex))
        requireView().findViewById<TextView>(R.id.tv_scan).setBackgroundResource(scanBgRes)
    }

    /**
     * 显示顶部活动入口
     */
    private fun showTopActivityEntrance(function: Function) {
        // The icon is made visible before Glide has loaded anything, so it stays blank until the
        // image arrives.
        requireView().findViewById<ImageView>(R.id.user_iv_ai).visibility = View.VISIBLE
        if (context != null) {
            Glide.with(requireContext())
                .load(function.icon)
                .into(requireView().findViewById<ImageView>(R.id.user_iv_ai))
        }
        // The click passes an empty string as the third target argument and the function's app_id
        // as the last.
        requireView().findViewById<ImageView>(R.id.user_iv_ai).setOnClickListener {
            Common.getInstance().goTarget(
                requireContext(),
                function.type, function.url, "", function.app_id
            )
        }
    }


    /**
     * 加载国庆弹窗
     */
    private fun showNationalDayDialog(function: Function) {
        // Returns at once after the first call, so neither the dialog nor its click handlers are
        // set up again.
        if (!firstShow){
            return
        }
        firstShow=false
        var closeButton :View?=null
        // The dialog and its handlers are built only when none exists yet; closeButton stays null
        // if the dialog already existed.
        if (dialog == null) {
            dialog = Dialog(requireContext(), R.style.NormalDialogStyle)
            dialog?.setContentView(R.layout.user_dialog_national_day)
            // A touch outside does not close it; only the close button or a tap on the image
            // dismisses it.
            dialog?.setCanceledOnTouchOutside(false)
            if (context != null) {
                Glide.with(requireContext())
                    .load(function.icon)
                    .into(dialog!!.findViewById<ImageView>(R.id.iv_national))
            }
            closeButton = dialog?.findViewById(R.id.iv_btn_national_close)
            closeButton?.setOnClickListener {
                dialog?.dismiss()
            }
            // Sizes the image to the screen width minus 74 dp, at a 4:5 ratio. For example, 1080
            // px minus 222 px (74 dp at density 3) gives a width of 858, and 858 × 1.25 = 1072.5
            // gives a height of 1072.
            val params = dialog?.findViewById<ImageView>(R.id.iv_national)!!.layoutParams
            params.width = (ScreenUtils2.getScreenWidth(requireContext()) -
                    ScreenUtils2.dp2px(requireContext(), 74f))
            params.height = (params.width * 1.25f).toInt()
            // Dismisses before navigating, so the dialog is already closed when the target screen
            // opens.
            dialog?.findViewById<ImageView>(R.id.iv_national)?.setOnClickListener {
                dialog?.dismiss()
                Common.getInstance().goTarget(
                    requireContext(), function.type,
                    function.url, "", function.app_id
                )
            }
        }
        dialog?.show()
        closeButton?.visibility =View.VISIBLE
    }


    /**
     * 判断用户是否同意协议,同意之后加载
     */
    fun checkAgreementAndLoad() {
        // The "agreement_dialog" flag defaults to true, so nothing loads until it has been stored
        // as false.
        val isFirstInstallApp = CacheManager.getInstance().getBoolean("agreement_dialog", true)
        // Called from initView, pull-to-refresh, OnPassAgreementEvent and RefreshHomeEvent. Only
        // the home-data observer calls finishRefresh, so a pull made while the flag is still true
        // ends only when data later arrives.
        if (!isFirstInstallApp) {
            // (an unidentified consent-gated SDK was initialised here; its library is not available)
            if (activity == null) {
                viewModel?.loadHomeData(null, null)
                return
            }
            viewModel?.loadHomeData(null, null)
        }
    }

    /**
     * Replaces any callback stored earlier.
     */
    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }


    /**
     * Order matters here: the badge is set from the cached count, the cached home data is bound,
     * and only then is the fresh load requested, so the screen is filled before the network
     * answers.
     */
    override fun initView() {
        super.initView()
        // "unread_message" defaults to 0, which hides the badge.
        updateMsgCount(
            CacheManager.getInstance().getInt(
                "unread_message",
                0
            )
        )
        //跳转消息界面
        rootView.findViewById<ImageView>(R.id.user_iv_message).setOnClickListener {
            // A visitor who is not logged in is sent to the login screen instead of the message
            // box.
            if (!Common.getInstance().checkIsLogin()) {
                Navigator.openLoginThrottled(activity)
                return@setOnClickListener
            }
            startActivity(Intent(activity, MsgBoxActivity::class.java))
        }
        // From here on, the @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this)
        //设置刘海屏高度
        val layoutParams = requireView().findViewById<Space>(R.id.space)
            .layoutParams as RelativeLayout.LayoutParams
        // The spacer's height equals the status bar height, so the header content starts below the
        // status bar or notch.
        layoutParams.height = ScreenUtil.getStatusBarHeight()
        requireView().findViewById<TextView>(R.id.tv_solar_term).applyFangzhengFont()
        requireView().findViewById<TextView>(R.id.tv_temperature)
            .applyTypefaceFromAsset("HelveticaNeue-Thin-13.ttf")

        // Shows a fixed remote poster until bindHomeData loads the video_cover image into the same
        // poster view.
        Glide.with(requireContext())
            .load("https://img1.baidu.com/it/u=2073369078,3515528168&fm=26&fmt=auto&gp=0.jpg")
            .into(
                requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video).posterImageView
            )
        requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video)
            .setUseStyle2(true)
        val rlHead =
            requireView().findViewById<RelativeLayout>(R.id.rl_head).layoutParams as RelativeLayout.LayoutParams
        // Makes the header square: its height equals the screen width.
        rlHead.height = ScreenUtils2.getScreenWidth(requireContext())
        val homeDataStr = CacheManager.getInstance().getString(
            "home_data",
            null
        )
        // isEmpty treats both a missing value and an empty string as no cache. Gson throws
        // JsonSyntaxException if the stored text is not valid JSON.
        if (!TextUtils.isEmpty(homeDataStr)) {
            val homeData = Gson().fromJson(
                homeDataStr,
                HomeDataBean::class.java
            )
            bindHomeData(homeData)
        }
        checkAgreementAndLoad()
        // Load-more is turned off; pulling down only re-runs checkAgreementAndLoad.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view)
            .setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    checkAgreementAndLoad()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_new_home
    }

    /**
     * Each listener gets its own view, so the 600 ms throttle is tracked per view and a tap on
     * search does not block a tap on scan.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        requireView().findViewById<AutoScaleWidthImageView>(R.id.iv_search)
            .setOnClickListener(SearchClickListener(requireView().findViewById(R.id.iv_search),this@HomeFragment))
        requireView().findViewById<TextView>(R.id.tv_scan)
            .setOnClickListener(ScanClickListener(requireView().findViewById(R.id.tv_scan),this@HomeFragment))
        requireView().findViewById<View>(R.id.iv_red_package).setOnClickListener(WebClickListener(requireView().findViewById(R.id.iv_red_package),this@HomeFragment))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Resetting the player when the fragment is hidden, for example on a tab switch, stops the
        // video from playing in the background.
        if (hidden) {
            requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video).reset()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent?) {
        // A null event is ignored. Stored user info is cleared before logoutTx is called.
        if (event != null) {
            viewModel?.clearUserInfo()
            viewModel?.logoutTx()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassAgreement(event: OnPassAgreementEvent) {
        // Consent has just been given, so the home load is requested first and loginTx afterwards.
        checkAgreementAndLoad()
        viewModel?.loginTx()
    }





    override fun onPause() {
        super.onPause()
        // The video is also reset when the fragment pauses, not only when it is hidden.
        requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video).reset()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshHomeEvent) {
        checkAgreementAndLoad()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event: RefreshConversation?) {
        // A conversation refresh is handled by calling the view model's onResume.
        viewModel?.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMsgCount(event: RefreshMsgCountEvent?) {
        if (event != null) {
            updateMsgCount(event.count)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfoEvent(event: RefreshUserInfoEvent?) {
        // Fetches user info once right away. When count is above 1, it fetches three more times at
        // about 3, 6 and 9 seconds. The coroutine runs in lifecycleScope, so it is cancelled if
        // the fragment's lifecycle is destroyed first.
        if (event != null) {
            viewModel?.fetchUserInfoIfLoggedIn()
            if(event.count>1){
                lifecycleScope.launch(){
                    delay(3000);
                    withContext(Dispatchers.Main){
                        viewModel?.fetchUserInfoIfLoggedIn()
                    }
                    delay(3000);
                    withContext(Dispatchers.Main){
                        viewModel?.fetchUserInfoIfLoggedIn()
                    }
                    delay(3000);
                    withContext(Dispatchers.Main){
                        viewModel?.fetchUserInfoIfLoggedIn()
                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The header animation plays while the fragment is resumed and is cancelled in onStop.
        requireView().findViewById<LottieAnimationView>(R.id.svga_home).playAnimation()

    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<LottieAnimationView>(R.id.svga_home).cancelAnimation()
    }


    override fun bindData() {

        // Each emission stops the refresh indicator, saves the bean as JSON under "home_data" for
        // the next start, and then rebinds the screen.
        viewModel?.getHomeData()?.observe(this, object : Observer<HomeDataBean> {
            override fun onChanged(dataBean: HomeDataBean) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
                CacheManager.getInstance().putString(
                    "home_data",
                    Gson().toJson(dataBean)
                )
                bindHomeData(dataBean)
            }
        })
        viewModel?.getUpdateVersion()
            ?.observe(this, object : Observer<UpdateVersionResponse> {
                // Every non-null emission builds and shows a new UpdateVersionDialog; a null value
                // shows nothing.
                override fun onChanged(updateVersionBean: UpdateVersionResponse?) {
                    if (updateVersionBean != null) {
                        UpdateVersionDialog(
                            requireContext(),
                            updateVersionBean
                        ).show()
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushRegSuccess(event: PushRegSuccess) {
        val regId = event.regId
        // The push registration id is uploaded only when it is present.
        if (regId != null) {
            viewModel?.uploadPushRegId(regId)
        }
    }

    /**
     * Runs for both the cached bean and fresh beans, so every step must tolerate being repeated.
     */
    fun bindHomeData(data: HomeDataBean) {
        // skipMemoryCache(true) makes Glide fetch the cover again instead of reusing the in-memory
        // copy.
        Glide.with(requireContext())
            .load(ImageResizeUrlModel(data.video_cover))
            .skipMemoryCache(true)
            .into(
                requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video).posterImageView)

        // The video URL goes through the application's proxy cache server, and the player gets the
        // proxied URL in normal (not full-screen) mode.
        requireView().findViewById<CustomVideoSimple>(R.id.view_custom_video).setUp(BaseApplication.getProxyCacheServer(requireContext()).getProxyUrl(data.video), "",
            Jzvd.SCREEN_NORMAL)

        //处理国庆弹窗
        data.window_switch?.let {
            if (it.is_show == 1) {
                showNationalDayDialog(it.function)
            }
        }
        data.top_activity_entrance?.let {
            if (it.is_show == 1) {
                showTopActivityEntrance(it.function)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_solar_term).setText(data.solar_term)
        requireView().findViewById<TextView>(R.id.tv_search).setText(data.hot_search)
        initBanner(data.banner)
        // The animation asset is set again and restarted on every bind, after the header icon is
        // reset.
        requireView().findViewById<LottieAnimationView>(R.id.svga_home).setAnimation("home_sun.json")
        rootView.findViewById<ImageView>(R.id.user_iv_message).setImageResource(R.drawable.icon_home_message)
        requireView().findViewById<LottieAnimationView>(R.id.svga_home).playAnimation()
        // Applies one fixed weather style: a translucent warm shadow, a warm solar-term colour and
        // the first scan background.
        applyWeatherStyle("#66FFB533", "#F5AD31", R.drawable.user_ic_location, R.drawable.user_shape_bg_scan_1)
    }
    /**
     * Opens the clicked banner's target using the banner view's context. The banner's function
     * field is passed as the third argument and null as the last.
     */
    class BannerClickListener<T>(private val banner: com.youth.banner.Banner<Banner, HomeBannerAdapter>) :
        OnBannerListener<Banner> {
        override fun OnBannerClick(o: Banner?, i: Int) {
            // A null item is ignored.
            if (o == null) {
                return
            }
            if (o is Banner) {
                Common.getInstance().goTarget(
                    banner.context,
                    o.type,
                    o.url,
                    o.function,
                    null
                )
            }
        }
    }

    /**
     * Taps within 600 ms of the last accepted tap on the same view are dropped. For example, taps
     * at 0, 400 and 700 ms: the first opens the scanner, 400 is ignored, and 700 is accepted
     * because 700 − 0 > 600. The scanner is started with request code 1.
     */
    class ScanClickListener(
        private val clickView: View,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(clickView) > 600) {
                setLastClickTime(clickView, System.currentTimeMillis())
                fragment.startActivityForResult(
                    Intent(
                        fragment.context,
                        ScanQrCodeActivity::class.java
                    ), 1
                )
            }
        }
    }

    /**
     * Opens the red-envelope page in WebActivity, with the same 600 ms per-view throttle.
     */
    class WebClickListener(
        private val clickView: View,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(clickView) > 600) {
                setLastClickTime(clickView, System.currentTimeMillis())
                val intent = Intent()
                intent.putExtra(
                    "web_url",
                    AppConstants.redEnvelopeRainUrl()
                )
                // A new Intent() has no component, so this branch always sets WebActivity as the
                // target.
                if (intent.component == null) {
                    intent.setClass(
                        fragment.requireContext(),
                        WebActivity::class.java
                    )
                }
                fragment.startActivity(intent)
            }
        }
    }
    /**
     * 取消服务中心设置
     */
    internal object ServiceCenterCancelListener : OnCancelListener {
        override fun onCancel() {
            CacheManager.getInstance().putString(
                "set_service_center_${Common.getInstance().id}",
                AppUtils.getVerName(AppUtils.getApp())
            )
        }
    }

    /**
     * Opens route search with the hot_search value currently held in the home-data LiveData. That
     * value is null if no data has arrived yet or if the view model is null.
     */
    class SearchClickListener(
        private val clickView: View,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(clickView) > 600) {
                setLastClickTime(clickView, System.currentTimeMillis())
                Navigator.openRouteSearch(
                    fragment.activity,
                    fragment.viewModel?.getHomeData()?.value?.hot_search,
                    true
                )
            }
        }
    }
}
