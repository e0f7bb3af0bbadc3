/*
 * Keeps one process-wide user session in memory and loads it lazily from CacheManager. The session
 * object sits under the "token" key, the profile under "user_info", and the app id and package
 * name under their own keys. Each getter first reloads its field from the cache when the field is
 * null or empty, then returns 0, "" or false if nothing could be parsed. The same instance also
 * routes UI jumps: goTarget and dumpBannerTarget turn numeric type codes into a web page, a WeChat
 * mini program launch or a Navigator screen. Logging out clears both memory and cache before the
 * LogoutEvent is posted.
 */
package com.zenbevio.commonlib.bean

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.event.ChangeHomeTabEvent
import com.zenbevio.commonlib.event.LogoutEvent
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.routes.AppConstants
import app.navigation.Navigator
import app.util.AppUtils
import app.util.CacheManager
import app.util.ScreenUtils2
import app.util.TrackingUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * The private constructor leaves CommonHolder.INSTANCE as the only way to obtain an object, so
 * every caller shares the same cached fields.
 */
class Common private constructor() {

    /**
     * Session parsed from the JSON stored under "token"; null means either not logged in or not
     * yet loaded, and checkDataNull tells these apart by rereading the cache.
     */
    private var mUserBean: UserBean? = null
    /**
     * Profile parsed from the "user_info" JSON; it is filled by checkInfoNull and written by
     * updateUserIdentifyInfo and changePhone.
     */
    private var mUserInfo: UserInfo? = null
    private var mUniPackageName: String? = null
    private var mUniAppId: String? = null

    companion object {

        val instance: Common
            @JvmName("instanceOf") get() = CommonHolder.INSTANCE

        @JvmStatic
        fun getInstance(): Common = instance
    }

    /**
     * The JVM initialises the holder class on the first read of INSTANCE and runs that
     * initialisation only once, so Common is built lazily.
     */
    private object CommonHolder {
        val INSTANCE = Common()
    }

    /**
     * Only an empty field triggers a cache read. If the cache is also empty, the field stays empty
     * and every later access reads the cache again.
     */
    private fun checkUniAppIdNull() {
        if (TextUtils.isEmpty(mUniAppId)) {
            mUniAppId = CacheManager.getInstance().getString("app_id")
        }
    }

    val uniAppId: String? get() {
        checkUniAppIdNull()
        return mUniAppId
    }

    /**
     * Returns true when an app id is present, after trying the cache.
     */
    val hasUniAppId: Boolean get() {
        checkUniAppIdNull()
        return !TextUtils.isEmpty(mUniAppId)
    }

    val uniPackageName: String? get() {
        checkUniPackageNameNull()
        return mUniPackageName
    }

    private fun checkUniPackageNameNull() {
        if (TextUtils.isEmpty(mUniPackageName)) {
            mUniPackageName = CacheManager.getInstance().getString("package_name")
        }
    }

    /**
     * A failed or absent parse leaves mUserBean null, so the next getter retries the load instead
     * of remembering the failure.
     */
    private fun checkDataNull() {
        if (mUserBean == null) {
            loadUserDataForSp()
        }
    }

    private fun checkInfoNull() {
        if (mUserInfo == null) {
            loadUserInfoForSp()
        }
    }

    /**
     * Both the fields and the cache keys must be cleared; otherwise the next getter would reload
     * the old session from the cache. The event is posted last so that subscribers see the
     * logged-out state. The app id and package name are untouched here; removeAuthData clears
     * those.
     */
    fun logout() {
        mUserBean = null
        mUserInfo = null
        CacheManager.getInstance().remove("token")
        CacheManager.getInstance().remove("user_info")
        CacheManager.getInstance().remove("consume_medal_id")
        EventBus.getDefault().post(LogoutEvent())
    }

    /**
     * merchant_id is held as a string and parsed here. For example, "12" gives 12, while a
     * non-numeric value, or any exception thrown during the lookup, prints a stack trace and
     * yields 0.
     */
    val merchantId: Int get() {
        checkInfoNull()
        var merchantId = 0
        if (mUserInfo != null) {
            try {
                merchantId = Integer.parseInt(mUserInfo!!.merchant.merchant_id)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return merchantId
    }

    /**
     * Returns 0 when no session could be loaded, so 0 also stands for "no user".
     */
    val id: Int get() {
        checkDataNull()
        return if (mUserBean == null) 0 else mUserBean!!.id
    }

    val token: String get() {
        checkDataNull()
        return if (mUserBean == null) "" else mUserBean!!.token
    }

    val phone: String get() {
        checkInfoNull()
        return if (mUserInfo == null) "" else mUserInfo!!.phone
    }

    fun getIdentityType(): Int {
        checkInfoNull()
        return if (mUserInfo == null) 0 else mUserInfo!!.identity_type
    }

    fun getInviteCode(): String {
        checkInfoNull()
        return if (mUserInfo == null) "" else mUserInfo!!.invite_code
    }

    val is_guide: Int get() {
        checkInfoNull()
        return if (mUserInfo == null) 0 else mUserInfo!!.is_guide
    }

    val is_housekeeper: Int get() {
        checkInfoNull()
        return if (mUserInfo == null) 0 else mUserInfo!!.is_housekeeper
    }

    /**
     * A user counts as a merchant only when is_merchant is exactly 1; any other value, or a
     * missing profile, gives false.
     */
    fun isMerchant(): Boolean {
        checkInfoNull()
        return mUserInfo != null && mUserInfo!!.is_merchant == 1
    }

    fun getUserInfo(): UserInfo? {
        checkInfoNull()
        return mUserInfo
    }

    /**
     * This stores the session object (UserBean, under "token"), not the profile. Passing null
     * writes "" to the cache, which the loader then skips, so checkIsLogin returns false.
     */
    fun updateUserInfo(userBean: UserBean?) {
        mUserBean = userBean
        saveUserDataToSp(userBean)
    }

    fun updateUserIdentifyInfo(data: UserInfo) {
        mUserInfo = data
        saveUserInfoToSp(data)
    }

    /**
     * After this, uniAppId and hasUniAppId reread the cache, find nothing and report an empty id.
     */
    fun removeAuthData() {
        mUniAppId = null
        mUniPackageName = null
        CacheManager.getInstance().remove("app_id")
        CacheManager.getInstance().remove("package_name")
    }

    /**
     * Login status depends only on whether a UserBean could be parsed from the cache; the token's
     * content is not checked.
     */
    fun checkIsLogin(): Boolean {
        checkDataNull()
        return mUserBean != null
    }

    /**
     * Updates both the in-memory copy and the cached "user_info".
     */
    fun changePhone(phone: String) {
        if (mUserInfo == null) {
            checkInfoNull()
        }
        // If no profile is in memory or in the cache, the new phone number is dropped without
        // error.
        if (mUserInfo != null) {
            mUserInfo!!.phone = phone
            saveUserInfoToSp(mUserInfo)
        }
    }

    /**
     * 计算真实高度
     */
    fun computeRealHeight(planHeight: Int): Int {
        // Scales a size given on a 750-unit-wide design to the real screen width. For example,
        // width 1080 and planHeight 100 give 1080*100/750 = 144. The multiplication is done in
        // float before the division, and the result is truncated.
        return (ScreenUtils2.getScreenWidth(AppUtils.getApp()).toFloat() * planHeight / 750).toInt()
    }

    /**
     * The flag is inverted into "is_show_title": null or false shows the title, and only true
     * hides it. An empty or null url starts nothing.
     */
    fun startWeb(context: Context, url: String?, isHidWebTitle: Boolean? = false) {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent()
            intent.setClass(context, WebActivity::class.java)
            intent.putExtra("web_url", processUrl(url!!))
            intent.putExtra("is_show_title", isHidWebTitle != true)
            context.startActivity(intent)
        }
    }

    /**
     * Adds the shared query to the url. When the url already has a "?", every "?" in the shared
     * query becomes "&". For example, with a shared query of "?k=v", "page?x=1" becomes
     * "page?x=1&k=v" and "page" becomes "page?k=v".
     */
    private fun processUrl(url: String): String {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + AppConstants.buildCommonQuery().replace("?", "&")
            } else {
                url = url + AppConstants.buildCommonQuery()
            }
        }
        return url
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    fun callPhone(context: Context, phone: String) {
        if (!TextUtils.isEmpty(phone)) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            context.startActivity(intent)
        }
    }

    /**
     * A malformed JSON string is caught and printed, leaving mUserBean null.
     */
    private fun loadUserDataForSp() {
        val cacheJson = CacheManager.getInstance().getString("token")
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                val gson = Gson()
                mUserBean = gson.fromJson(cacheJson, UserBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The reified T lets Gson receive T::class.java at each call site. The callback runs only when
     * the key is non-empty and parsing does not throw.
     */
    private inline fun <reified T> loadDataForSp(cacheKey: String, function: (T) -> Unit) {
        val cacheJson = CacheManager.getInstance().getString(cacheKey)
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                val gson = Gson()
                function.invoke(gson.fromJson(cacheJson, T::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun loadUserInfoForSp() {
        val cacheJson = CacheManager.getInstance().getString("user_info")
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                val gson = Gson()
                mUserInfo = gson.fromJson(cacheJson, UserInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun saveUserInfoToSp(data: UserInfo?) {
        // A null profile is saved as "", which the loader treats the same as a missing key.
        CacheManager.getInstance().put("user_info", if (data == null) "" else Gson().toJson(data))
    }

    private fun saveUserDataToSp(userBean: UserBean?) {
        CacheManager.getInstance().put("token", if (userBean == null) "" else Gson().toJson(userBean))
    }

    /**
     * Type 1 opens a web page, type 2 launches a mini program using id as its app id, and type 3
     * picks a native screen from the function name. Any other type, a null function or an unknown
     * name does nothing. Type 2 throws if id is null.
     */
    fun goTarget(
        context: Context,
        type: Int,
        url: String?,
        function: String?,
        id: String?,
        otherParam: String? = null,
        isHiddenTitle: Boolean? = false
    ) {

        when (type) {
            1 -> {
                startWeb(context, url, isHiddenTitle)
            }
            2 -> {
                // The url argument is passed on as the mini program path, not as a web address.
                dumpToApplets(context, id!!, url)
            }
            3 -> {
                function?.let {
                    when (it) {
                        "travel" -> {
                            //跳转到旅购首页
                            EventBus.getDefault().post(ChangeHomeTabEvent(1))
                        }
                        "shop" -> {
                            //跳转到商城首页
                            Navigator.openMallHome(context)
                        }
                        "expense_point" -> {
                            //花费积分
                            Navigator.openConsumeTotal(context)
                        }
                        "merchant_open" -> {
                            //开通商户
                            Navigator.openMerchantShop(context)
                        }
                        "travel_order" -> {
                            Navigator.openConsumptionOrder(context)
                        }

                        "travel_route" -> {
                            Navigator.openTravelRouter(context)
                        }

                        "route_details" -> {
                            // route_details needs otherParam; a null value throws here.
                            Navigator.openRouteDetail(context, otherParam!!)
                        }
                        "transfer_asset" -> {
                            Navigator.openGiveAssets(context)
                        }
                        "money" -> {
                            Navigator.openMoney(context)
                        }
                        "travel_agency_applying" -> {
                            //申请管家
                            Navigator.openButlerAuth(context)
                        }
                        "guide_applying" -> {
                            //申请导游
                            Navigator.openGuideIn(context)
                        }
                        "quota" -> {
                            Navigator.openSetMealHome(context)
                        }
                        "travel_agency" -> {
                            //选基管家
                            Navigator.openVideoHome(context, 3)
                        }
                        "choice_guide" -> {
                            Navigator.openVideoHome(context, 2)
                        }
                        "butler" -> {
                            //全部管家
                            Navigator.openVideoHome(context, 4)
                        }
                        "guide_management" -> {
                            //服务导游
                            Navigator.openTraServiceButler(context)
                        }
                        "travel_agency_management" -> {
                            //服务管家
                            Navigator.openButler(context)
                        }
                        "scallop" -> {
                            Navigator.openFinancialMine(context)
                        }
                        "yellow_scallop_upgrade" -> {
                            //升级黄扇贝
                            Navigator.openYellowCoin(context)
                        }
                        "shop_order" -> {
                            Navigator.openMallOrder(context)
                        }
                        "yx_list" -> {
                            Navigator.openMallSelected(context)
                        }
                        "merchant_management" -> {
                            Navigator.openStoreHome(context)
                        }
                        "friend_list" -> {
                            // friend_list and merchant_list share one screen, selected by 0 or 1.
                            Navigator.openFriendAndMerchant(context, 0)
                        }
                        "merchant_list" -> {
                            Navigator.openFriendAndMerchant(context, 1)
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }

    fun dumpToApplets(context: Context, appId: String, path: String?) {
        // The tracking event is recorded before the appId check, so it is logged even when no
        // launch follows.
        TrackingUtils.trackEvent(TrackingUtils.wxApplets, "从访问小程序", "链接：$path")
        if (!TextUtils.isEmpty(appId)) {
            val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = appId
            req.path = path
            req.miniprogramType = if ("release" == "release") WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE else WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
            api.sendReq(req)
        }
    }

    /**
     * Type codes: 1 opens a web page, 2 a product page, 3 the zero-price mall, 4 a mini program
     * and 5 the discount page. A null banner or any other type does nothing.
     */
    fun dumpBannerTarget(context: Context, data: BannerResponse?) {
        if (data != null) {
            when (data!!.type) {
                1 -> {
                    //1:一级页面
                    startWeb(context, data!!.jump_url)
                }
                2 -> {//2:普通商品页面
                    // A product id of 0 or less is ignored, so no detail page opens.
                    if (data!!.good_id > 0) {
                        Navigator?.openMallDetail(context, data!!.good_id)

                    }
                }
                3 -> { //3:0元购
                    Navigator?.openZeroMall(context)
                }
                4 -> { //4:小程序
                    // Unlike dumpToApplets, this uses jump_url as the mini program user name,
                    // sends no path and records no tracking event.
                    if (!TextUtils.isEmpty(data!!.jump_url)) {
                        val wxApi = WXAPIFactory.createWXAPI(context!!, "YOUR_WECHAT_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = data!!.jump_url //填小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
                        wxApi.sendReq(req)
                    }
                }
                5 -> {//5:打折商品页面
                    Navigator?.openMallReduction(context)
                }
            }
        }
    }

    fun isShowServiceSet(): Boolean {
        return false;
    }

}
