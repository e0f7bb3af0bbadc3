/*
 * Wraps ARouter so callers can open screens or get fragments by route path without handling the
 * router themselves. Every router call first goes through routerSafe, which sets up the router
 * with the application from AppUtils when getInstance throws InitException. Most methods build a
 * postcard for a path, either from Paths or written inline, attach extras under fixed keys, and
 * navigate with the given context, or with a request code for screens that return a result. The
 * get...Fragment methods navigate with no context and cast the result to Fragment. Login
 * throttling keeps its state in the one lastNavigationTime field, and the one-line methods at the
 * end forward to the methods above under other names.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbevio.commonlib.base.PayWebViewActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.bean.ImCustomBean
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.google.gson.Gson
import app.routes.AppConstants
import app.util.AppUtils
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 统一路由导航入口。
 */
object Navigator {
    /**
     * Wall-clock millis of the last login jump made by openLoginThrottled. Only that method reads
     * or writes it, and it writes it both on the caller's thread and inside the delayed coroutine.
     * It starts at 0, so the first call's gap is the whole current time and the jump is never
     * delayed.
     */
    private var lastNavigationTime = 0L

    /** 获取 ARouter 实例；未初始化时先初始化再获取。 */
    private fun routerSafe(): ARouter = try {
        // Any exception thrown here lands in the catch block, not only the failure to initialise.
        ARouter.getInstance()
    } catch (e: Exception) {
        // Only InitException leads to init. For any other exception, the getInstance call below is
        // just a second try with nothing changed.
        if (e is InitException) {
            ARouter.init(AppUtils.getApplication())
        }
        // The stack trace is printed for every caught exception, including the init case that was
        // just handled.
        e.printStackTrace()
        // This call is outside the try, so if it throws again, the exception goes out to whichever
        // open or get method called routerSafe.
        ARouter.getInstance()
    }

    /** 路由路径常量。 */
    private object Paths {
        /**
         * Several paths here serve more than one method, for example MALL_DETAIL (both
         * goods-detail entries), RESOURCE_HOUSEKEEPER (the three butler entries) and
         * MESSAGE_CENTER (two activity entries and one fragment).
         */
        const val TRA_SERVICE = "/traService/butler"
        const val USER_POPULARIZE = "/user/popularize"
        const val USER_HOME = "/user/home"
        const val MALL_ORDER = "/mall/order"
        const val MALL_HOME = "/mall/home"
        const val MERCHANT_CONFIRM_NEW = "/merchant/confirmnew"
        const val MALL_CART = "/mall/cart"
        const val MALL_ZERO_HOME = "/mall/zeroHome"
        const val MERCHANT_STORE_HOME = "/merchant/storeHome"
        const val MERCHANT_DETAIL = "/merchant/lookOverStore"
        const val MALL_ORDER_DETAIL = "/mall/orderDetail"
        const val MALL_REDUCTION = "/mall/reduction"
        const val MALL_AFTER_SALE_DETAIL = "/mall/afterSaleOrderDetail"
        const val MERCHANT_ORDER_DETAIL_BUS = "/merchant/orderDetailBus"
        const val CONSUMPTION_ORDER = "/consumptionManager/order"
        const val MALL_SELECTED = "/mall/selected"
        const val MERCHANT_SHOP = "/merchant/shop"
        const val MERCHANT_ORDER_LIST = "/merchant/orderList"
        const val FAVORITES = "/favorite/mine"
        const val USER_REAL_NAME = "/user/real_name"
        const val HOUSEKEEPER_AUTH = "/auth/butler"
        const val HOUSEKEEPER_AUTH_PROCESS = "/auth/butler/certification"
        const val MERCHANT_CHANNEL = "/mall/channel"
        const val YELLOW_COIN = "/financial/yellowCoin"
        const val RESOURCE_HOUSEKEEPER = "/traResource/butler"
        const val ROUTE_DETAIL = "/tra/routerDetail"
        const val TRAVEL_DETAIL = "/tra/travelDetail"
        const val GREEN_COIN = "/financial/greenCoin"
        const val PUBLISH_VIDEO = "/video/publishVideo"
        const val LIVE_AUDIENCE = "/live/audience"
        const val MALL_DETAIL = "/mall/detail"
        const val MESSAGE_CENTER = "/message/center"
        const val FINANCIAL_CONSUME_TOTAL = "/financial/consumeTotal"
        const val USER_CENTER = "/user/center"
        const val USER_FRIEND_AND_MERCHANT = "/user/friendAndMerchant"
    }

    /**
     * EXTRA_TAB is the tab key for the RESOURCE_HOUSEKEEPER screen, and EXTRA_SERVICE_TAB is the
     * tab key for the TRA_SERVICE screen. TAB_2 and TAB_3 are the string values sent under those
     * keys.
     */
    private const val EXTRA_TAB = "route_resource_tab"
    private const val EXTRA_SERVICE_TAB = "route_services_tab"
    private const val TAB_2 = "tab_2"
    private const val TAB_3 = "tab_3"

    fun openGiveAssets(context: Context?) {
        routerSafe().build("/user/giveAssets").navigation(context)
    }

    /**
     * The request code goes to ARouter along with the activity, so the result comes back to that
     * activity under the same code. When the caller passes nothing, both the code and the "type"
     * extra are 0.
     */
    fun openTravelService(activity: Activity, requestCode: Int = 0, type: Int = 0) {
        routerSafe().build("/tra/service")
            .withInt("type", type)
            .navigation(activity, requestCode)
    }

    /**
     * Same route and same three extras as openMallDetail. The only difference is that the caller
     * passes an Activity rather than any Context.
     */
    fun openMallDetailFromActivity(context: Activity? = null, id: Int, liveId: String? = null, web_url: String? = null) {
        routerSafe().build(Paths.MALL_DETAIL)
            .withInt("id", id)
            .withString("live_id", liveId)
            .withString("web_url", web_url)
            .navigation(context)
    }

    /**
     * The four goods-detail aliases near the end send only the id here, so "live_id" and "web_url"
     * are put in as null.
     */
    fun openMallDetail(context: Context? = null, id: Int, liveId: String? = null, web_url: String? = null) {
        routerSafe().build(Paths.MALL_DETAIL)
            .withInt("id", id)
            .withString("live_id", liveId)
            .withString("web_url", web_url)
            .navigation(context)
    }

    fun openWallet(activity: Context) {
        routerSafe().build("/user/wallet").navigation(activity)
    }

    fun openTravelOrderDetail(context: Context?, orderNo: String) {
        routerSafe().build("/tra/orderDetail")
            .withString("orderNo", orderNo)
            .navigation(context)
    }

    /**
     * The order bean goes in as Serializable under "data". openPaySuccess uses the same "data" and
     * "pay_type" keys on its own route, but with pay_type false.
     */
    fun openMallPay(context: Context?, data: CreatOrderBean) {
        routerSafe().build("/mall/pay")
            .withSerializable("data", data)
            .withBoolean("pay_type", true)
            .navigation(context)
    }

    fun openGreenCoin(activity: Context) {
        routerSafe().build(Paths.GREEN_COIN).navigation(activity)
    }

    /**
     * Skips the router and starts WebActivity with a plain Intent, showing the shop index URL from
     * AppConstants.
     */
    fun openWebActivity(context: Context?) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("web_url", AppConstants.shopIndexUrl)
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context, such as the application. Without the flag, such a start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    fun openGreenCoinMy(activity: Context) {
        routerSafe().build("/financial/greenCoinMy").navigation(activity)
    }

    fun openTravelDetail(context: Context?, travelCircleId: String) {
        routerSafe().build(Paths.TRAVEL_DETAIL)
            .withString("travel_circle_id", travelCircleId)
            .navigation(context)
    }

    fun openGuideIn(context: Context?) {
        routerSafe().build("/tra/guide/in").navigation(context)
    }

    fun openHousekeeper(activity: Activity?) {
        routerSafe().build("/tra/housekeeper").navigation(activity)
    }

    fun openOrderDetailGuide(context: Context?, orderNo: String) {
        routerSafe().build("/tra/orderDetailGuide")
            .withString("orderNo", orderNo)
            .navigation(context)
    }

    fun openTravelRouter(context: Context?) {
        routerSafe().build("/tra/travelRouter").navigation(context)
    }

    fun openHelpCenter(context: Context?) {
        routerSafe().build("/help/center").navigation(context)
    }

    /**
     * Unlike goods ids, the route id is sent as a String under "id". Live and web values are
     * optional, as in openMallDetail.
     */
    fun openRouteDetail(context: Context?, routeId: String, liveId: String? = null, web_url: String? = null) {
        routerSafe().build(Paths.ROUTE_DETAIL)
            .withString("id", routeId)
            .withString("live_id", liveId)
            .withString("web_url", web_url)
            .navigation(context)
    }

    fun openProfile(activity: Activity?, data: Boolean, id: String) {
        routerSafe().build("/homepage/profile")
            .withBoolean("data", data)
            .withString("id", id)
            .navigation(activity)
    }

    fun openHomePageEdit(context: Context?, is_housekeeper: PersonProfileBean) {
        routerSafe().build("/auth/home/page/edit").navigation(context)
    }

    fun openRouteDetailGuide(context: Context?, routeId: String) {
        routerSafe().build("/tra/routerDetailGuide")
            .withString("id", routeId)
            .navigation(context)
    }

    fun openHotelHome(context: Context?, userId: String) {
        routerSafe().build("/tra/hotelHome")
            .withString("id", userId)
            .navigation(context)
    }

    /**
     * navigateToSearch forwards here and never sets type, so "type" is always false on that path.
     */
    fun openRouteSearch(activity: Activity?, data: String? = null, type: Boolean = false) {
        routerSafe().build("/tra/routerSearch")
            .withString("data", data)
            .withBoolean("type", type)
            .navigation(activity)
    }

    fun openLiveAudience(context: Context?, liveId: String) {
        routerSafe().build(Paths.LIVE_AUDIENCE)
            .withString("id", liveId)
            .navigation(context)
    }

    fun openMerchantLocation(activity: Activity?, requestCode: Int) {
        routerSafe().build("/merchant/location").navigation(activity, requestCode)
    }

    fun openUpdatePassword(context: Context?) {
        routerSafe().build("/im/update_pwd").navigation(context)
    }

    /**
     * The four store aliases near the end send only an id, so "type" stays at its default of true.
     */
    fun openStoreOverview(context: Activity? = null, id: Int, type: Boolean = true) {
        routerSafe().build(Paths.MERCHANT_DETAIL)
            .withInt("id", id)
            .withBoolean("type", type)
            .navigation(context)
    }

    /**
     * Unlike openLoginThrottled, this has no 800 ms gap and no CLEAR_TOP or SINGLE_TOP flags. The
     * request code sends the login result back to the activity.
     */
    fun openLoginForResult(activity: Activity?, requestCode: Int) {
        routerSafe().build("/user/login").navigation(activity, requestCode)
    }

    /** 跳转登录页；距上次跳转不足 800ms 时，延后到满 800ms 再在主线程跳转。 */
    fun openLoginThrottled(context: Context?) {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastNavigation = currentTime - lastNavigationTime
        val minInterval = 800L
        // Example: last jump at t=1000, this call at t=1300. The gap is 300, which is under 800,
        // so the jump is put off by 800−300=500 ms and fires at about t=1800. A call at t=1900 has
        // a gap of 900 and goes at once.
        if (timeSinceLastNavigation < minInterval) {
            // The coroutine is tied to no lifecycle, so it still runs after the calling screen
            // closes, and it keeps that context until then. lastNavigationTime is set only after
            // the delay, so other calls inside the window still measure against the old time.
            GlobalScope.launch {
                val delayTime = minInterval - timeSinceLastNavigation
                delay(delayTime)
                lastNavigationTime = System.currentTimeMillis()
                // launch with no dispatcher runs on Dispatchers.Default, so the screen start is
                // moved to the main thread here. CLEAR_TOP together with SINGLE_TOP hands a repeat
                // start to an existing login activity on the back stack instead of stacking a new
                // one.
                withContext(Dispatchers.Main) {
                    routerSafe()
                        .build("/user/login")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(context)
                }
            }
        } else {
            // The time is stored before navigating, so another call within 800 ms of this one
            // takes the delayed branch.
            lastNavigationTime = System.currentTimeMillis()
            routerSafe()
                .build("/user/login")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(context)
        }
    }

    /**
     * Uses the same "chatInfo" key as openChat, but opens the main screen instead of /im/chat.
     */
    fun openMainWithChat(context: Context?, callModel: Serializable) {
        routerSafe().build("/home/main").withSerializable("chatInfo", callModel).navigation(context)
    }

    fun openVideoHome(context: Context?, type: Int) {
        routerSafe().build("/video/home").withInt("type", type).navigation(context)
    }

    /**
     * Same /home/main route as openMainPage. The "type" and "live_id" extras, which may be null,
     * are what set this call apart.
     */
    fun openMainWithLive(context: Context?, type: String? = null, liveId: String? = null) {
        routerSafe().build("/home/main")
            .withString("type", type)
            .withString("live_id", liveId)
            .navigation(context)
    }

    /**
     * The scene-transition options are built from the calling activity, so the play-list screen
     * opens with an activity transition from it.
     */
    fun openVideoPlayList(activity: Activity?, id: Int, type: Int, pageType: Int) {
        routerSafe().build("/video/playList")
            .withInt("id", id)
            .withInt("type", type)
            .withInt("page_type", pageType)
            .withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!))
            .navigation(activity)
    }

    /**
     * Defaults are type −1 and newType 0. navigateToPublish sets only type, while openPublish and
     * openDynamic set only newType, so in each case the other value keeps its default. A null data
     * is still passed under "data".
     */
    fun openPublishVideo(context: Context?, type: Int = -1, data: VideoPlayBean? = null, newType: Int = 0) {
        routerSafe().build(Paths.PUBLISH_VIDEO)
            .withInt("type", type)
            .withInt("new_type", newType)
            .withSerializable("data", data)
            .navigation(context)
    }

    fun openAfterSaleDetail(activity: Activity?, orderNo: String) {
        routerSafe().build(Paths.MALL_AFTER_SALE_DETAIL)
            .withString("data", orderNo)
            .navigation(activity)
    }

    fun openMallChannel(context: Context?) {
        routerSafe().build(Paths.MERCHANT_CHANNEL).navigation(context)
    }

    fun openWechatPay(activity: Activity?, data: String, requestCode: Int = 0) {
        // A blank string returns before Gson runs, so nothing opens. Text that is not valid JSON
        // makes Gson throw before any navigation happens.
        if (data.isBlank()) return
        // data is the pay order as JSON; the pay screen reads it as a WechatPayBean.
        routerSafe().build("/user/wechatPay")
            .withParcelable("data", Gson().fromJson(data, WechatPayBean::class.java))
            .navigation(activity, requestCode)
    }

    /**
     * Forwards with requestCode left at 0.
     */
    fun wechatPay(activity: Activity?, data: String) = openWechatPay(activity, data)

    fun openMallHome(context: Context?) {
        routerSafe().build(Paths.MALL_HOME).navigation(context)
    }

    fun openMallOrder(context: Context?) {
        routerSafe().build(Paths.MALL_ORDER).navigation(context)
    }

    fun openYellowCoin(activity: Context) {
        routerSafe().build(Paths.YELLOW_COIN).navigation(activity)
    }

    fun openMallOrderDetail(context: Context?, orderNo: String) {
        routerSafe().build(Paths.MALL_ORDER_DETAIL)
            .withString("data", orderNo)
            .navigation(context)
    }

    fun openZeroMallHome(activity: Activity?) {
        routerSafe().build(Paths.MALL_ZERO_HOME).navigation(activity)
    }
	
	/**
	 * openOrderDetail forwards here after turning its int into a string. For example, order 42
	 * arrives as "42" under "data".
	 */
	fun openMerchantOrderDetail(context: Context?, orderNo: String) {
		routerSafe().build(Paths.MERCHANT_ORDER_DETAIL_BUS)
			.withString("data", orderNo)
			.navigation(context)
	}

    fun openZeroMall(context: Context?) {
        routerSafe().build(Paths.MALL_ZERO_HOME).navigation(context)
    }

    fun openMallReduction(context: Context?) {
        routerSafe().build(Paths.MALL_REDUCTION).navigation(context)
    }

    fun openUserAuth(context: Context?) {
        routerSafe().build("/user/auth").navigation(context)
    }

    fun openMallSelected(context: Context?) {
        routerSafe().build(Paths.MALL_SELECTED).navigation(context)
    }

    fun openMallCart(activity: Activity?) {
        routerSafe().build(Paths.MALL_CART).navigation(activity)
    }
	fun openStoreHome(activity: Context?) {
		routerSafe().build(Paths.MERCHANT_STORE_HOME).navigation(activity)
	}

    /**
     * Navigating with no context makes ARouter return the object registered for the path instead
     * of starting a screen. The cast throws if that object is null or not a Fragment. This holds
     * for every get...Fragment method.
     */
    fun getCircleFragment(butlerUserId: String): Fragment {
		return routerSafe().build("/video/circle").withString("id", butlerUserId).navigation() as Fragment
	}
	
	fun openMerchantOrderList(context: Context?, storeId: Int, type: Int = 0) {
        // A storeId of 0 returns early, so no list opens for a missing store.
        if (storeId == 0) return
        routerSafe().build(Paths.MERCHANT_ORDER_LIST)
            .withInt("storeId", storeId)
            .withInt("type", 1)
            .withInt("position", type)
            .navigation(context)
    }
	
	fun getDroppingFragment(): Fragment {
		return routerSafe().build("/dropping/home").navigation() as Fragment
	}

    fun getFindVideoFragment(): Fragment {
        return routerSafe().build("/video/find").navigation() as Fragment
    }

    fun openMessageAct(context: Context?) {
        routerSafe().build("/message/act").navigation(context)
    }

    fun getUserHomeFragment(): Fragment {
        return routerSafe().build(Paths.USER_HOME).navigation() as Fragment
    }

    fun openMessageCenter(context: Context?, show_message: Boolean) {
        routerSafe().build(Paths.MESSAGE_CENTER).withBoolean("show_message", show_message).navigation(context)
    }

    /**
     * liveId may be null. getDefaultFragment relies on that default and passes no id.
     */
    fun getLiveFragment(liveId: String? = null): Fragment {
        return routerSafe().build("/video/live").withString("id", liveId).navigation() as Fragment
    }

    fun openMessageCenterActivity(context: Activity?) {
        routerSafe().build(Paths.MESSAGE_CENTER).navigation(context)
    }

    fun openNoticeMy(context: Context?, liveId: String) {
        routerSafe().build("/video/notice_my")
            .withString("id", liveId)
            .navigation(context)
    }

    fun getMessageCenterFragment(): Fragment {
        return routerSafe().build(Paths.MESSAGE_CENTER).navigation() as Fragment
    }

    fun openMerchantShop(context: Context?) {
        routerSafe().build(Paths.MERCHANT_SHOP)
            .navigation(context)
    }

    fun getMyVideoFragment(otherUserId: String): Fragment {
        return routerSafe().build("/video/myVideo").withString("id", otherUserId).navigation() as Fragment
    }

    /**
     * orderNo is a String, which is Serializable, so withSerializable accepts it. pay_type false
     * tells it apart from openMallPay's true.
     */
    fun openPaySuccess(context: Context?, orderNo: String) {
        routerSafe().build("/mall/paySuccess")
            .withSerializable("data", orderNo)
            .withBoolean("pay_type", false)
            .navigation(context)
    }
    fun getPopularizeFragment(): Fragment {
		return routerSafe().build(Paths.USER_POPULARIZE).navigation() as Fragment
	}

    /**
     * Starts PayWebViewActivity directly with an Intent, passing only "payUrl". Unlike
     * openWebActivity, it adds no FLAG_ACTIVITY_NEW_TASK, so the context passed in needs to be an
     * Activity.
     */
    fun openPayWebView(context: Context?, orderNo: String, payUrl: String) {
		val intent = Intent(context, PayWebViewActivity::class.java)
		intent.putExtra("payUrl", payUrl)
		context?.startActivity(intent)
	}
	
	fun getTravelCircleFragment(type: Int, page_type: Int): Fragment {
		return routerSafe().build("/tra/circle").withInt("type", type).withInt("page_type", page_type).navigation() as Fragment
	}

    fun openNoticeOther(context: Context?, liveId: String) {
        routerSafe().build("/video/notice_other").withString("id", liveId).navigation(context)
    }

    fun getTravelFragment(): Fragment {
		return routerSafe().build("/tra/travel").navigation() as Fragment
    }
	
	fun openRealName(activity: Activity?) {
		routerSafe().build(Paths.USER_REAL_NAME).navigation(activity)
	}

    fun getUserCenterFragment(): Fragment {
		return routerSafe().build(Paths.USER_CENTER).navigation() as Fragment
    }

    /**
     * openButlerTab3 uses the same path and key with TAB_3, and openButler opens the path with no
     * tab extra at all.
     */
    fun openButlerTab2(activity: Activity?) {
        routerSafe().build(Paths.RESOURCE_HOUSEKEEPER)
            .withString(EXTRA_TAB, TAB_2)
            .navigation(activity)
    }

    fun openBindPhone(activity: Activity?) {
        routerSafe().build("/user/bindPhone")
            .navigation(activity)
    }

    fun openButlerTab3(activity: Context?) {
        routerSafe().build(Paths.RESOURCE_HOUSEKEEPER).withString(EXTRA_TAB, TAB_3).navigation(activity)
    }

    fun openButlerAuth(activity: Context) {
        routerSafe().build(Paths.HOUSEKEEPER_AUTH)
            .navigation(activity)
    }

    fun openButler(context: Context?) {
        routerSafe().build(Paths.RESOURCE_HOUSEKEEPER).navigation(context)
    }

    fun openButlerCertification(context: Context?) {
        routerSafe().build(Paths.HOUSEKEEPER_AUTH_PROCESS).navigation(context)
    }

    fun openServiceCenter(context: Context?) {
        routerSafe().build("/user/ServiceCenter").navigation(context)
    }

    fun openChat(context: Context?, type: Int, id: String?, bean: ImCustomBean?) {
        // A logged-out user is sent to the throttled login and the chat is not opened, so the chat
        // screen can assume a login exists.
        if (!Common.getInstance().checkIsLogin()) {
            openLoginThrottled(context)
            return
        }
        val postcard = routerSafe().build("/im/chat")
        // "chatInfo" is added only when a bean exists, so without a bean the chat screen gets no
        // such key. id may be null and is still sent under "id".
        if (bean != null) {
            postcard.withSerializable("chatInfo", bean)
        }
        postcard.withString("id", id).withInt("type", type).navigation(context)
    }

    fun openTraServiceButler(context: Context?) {
        routerSafe().build(Paths.TRA_SERVICE).navigation(context)
    }

    fun openConsumptionOrder(context: Context?) {
        routerSafe().build(Paths.CONSUMPTION_ORDER).navigation(context)
    }

    /**
     * Travel service uses EXTRA_SERVICE_TAB, not the butler EXTRA_TAB, even though both send
     * TAB_2.
     */
    fun openTraServiceTab2(context: Context?) {
        routerSafe().build(Paths.TRA_SERVICE).withString(EXTRA_SERVICE_TAB, TAB_2).navigation(context)
    }

    fun openConsumeTotal(activity: Context) {
        routerSafe().build(Paths.FINANCIAL_CONSUME_TOTAL).navigation(activity)
    }

    fun openSetMealGift(activity: Context, goods: Int) {
        routerSafe().build("/financial/setMealGift")
            .withInt("id", goods)
            .navigation(activity)
    }

    fun openFavorites(activity: Activity) {
        routerSafe().build(Paths.FAVORITES).navigation(activity)
    }

    fun openSetMealHome(activity: Context) {
        routerSafe().build("/financial/setMealHome").navigation(activity)
    }

    fun openFeedCenter(context: Context?) {
        routerSafe().build("/feed/center").navigation(context)
    }

    fun openAddress(activity: Activity) {
        routerSafe().build("/mall/address").navigation(activity)
    }

    fun openFinancialMine(activity: Context) {
        routerSafe().build("/financial/mine").navigation(activity)
    }

    /**
     * The from value is sent under the key "id", not under a key of its own.
     * openMerchantConfirmNew sends only "data" on another path.
     */
    fun openMerchantConfirm(context: Context?, data: String, from: Int) {
        routerSafe().build("/merchant/confirm")
            .withString("data", data)
            .withInt("id", from)
            .navigation(context)
    }

    fun openFriendAndMerchant(context: Context?, position: Int) {
        routerSafe().build(Paths.USER_FRIEND_AND_MERCHANT)
            .withInt("position", position)
            .navigation(context)
    }

    fun openMerchantConfirmNew(context: Context?, data: String) {
        routerSafe().build(Paths.MERCHANT_CONFIRM_NEW)
            .withString("data", data)
            .navigation(context)
    }

    /** 首页（MainActivity）。 */
    fun openMainPage(context: Context?) {
        routerSafe().build("/home/main").navigation(context)
    }

    /**
     * All seven main-page aliases forward to openMainPage, so they open /home/main with no extras.
     */
    fun openHome(context: Context?) = openMainPage(context)
    fun navigateToHome(context: Context?) = openMainPage(context)
    fun goHome(context: Context?) = openMainPage(context)
    fun openDefaultPage(context: Context?) = openMainPage(context)
    fun openMainTab(context: Context?) = openMainPage(context)
    fun openMainActivity(context: Context?) = openMainPage(context)
    fun openMain(context: Context?) = openMainPage(context)

    /**
     * Both login aliases go through the 800 ms throttle. openLoginForResult is the only login
     * entry that skips it.
     */
    fun openLogin(context: Context?) = openLoginThrottled(context)
    fun navigateToLogin(context: Context?) = openLoginThrottled(context)

    /** 商品详情。 */
    fun openGoodsDetail(context: Context?, goodsId: Int) = openMallDetail(context, goodsId)
    fun startGoodsDetail(context: Context?, goodsId: Int) = openMallDetail(context, goodsId)
    fun navigatorToGoodsDetail(context: Context?, goodsId: Int) = openMallDetail(context, goodsId)
    fun openSubscribeGoodsDetail(context: Context?, goodsId: Int) = openMallDetail(context, goodsId)

    /** 店铺详情。 */
    fun openStoreDetail(context: Activity?, storeId: Int) = openStoreOverview(context, storeId)
    fun openShopDetail(context: Activity?, storeId: Int) = openStoreOverview(context, storeId)
    fun openStore(context: Activity?, storeId: Int) = openStoreOverview(context, storeId)
    fun openOrderDetailFromActivity(context: Activity?, storeId: Int) = openStoreOverview(context, storeId)

    /**
     * Turns the int id into its decimal string and opens the merchant order detail with it.
     */
    fun openOrderDetail(context: Context?, orderId: Int) = openMerchantOrderDetail(context, orderId.toString())

    /** 商家入驻。 */
    fun openSettledBusiness(context: Context?) = openMerchantShop(context)

    /** 邀请：position 0 好友，1 商家。 */
    fun openInvite(context: Context?, position: Int) = openFriendAndMerchant(context, position)

    fun openMoney(context: Context) = openWallet(context)

    /** 发布：type 1 图片，2 视频。 */
    fun navigateToPublish(context: Context?, type: Int) = openPublishVideo(context, type)
    fun openLoginPage(context: Context?, type: Int) = openPublishVideo(context, type)

    /** 发布动态（新样式）。 */
    fun openPublish(context: Context?, source: Int) = openPublishVideo(context, newType = source)
    fun openDynamic(context: Context?, fromType: Int) = openPublishVideo(context, newType = fromType)

    fun navigateToSearch(activity: Activity?, data: String? = null) = openRouteSearch(activity, data)
    fun navigateToTravelRouter(context: Context?) = openTravelRouter(context)
    fun navigateToHousekeeper(activity: Activity?) = openHousekeeper(activity)
    fun navigateToProfile(activity: Activity?, data: Boolean, id: String) = openProfile(activity, data, id)

    /**
     * Returns the live fragment with no live id, so the "id" extra is null.
     */
    fun getDefaultFragment(): Fragment = getLiveFragment()
}
