package app.routes

import app.config.ApiConfig
import app.util.AppUtils
import app.util.LocaleHelper
import com.zenbevio.commonlib.bean.Common

/**
 * Addresses of the H5 pages the app opens in WebActivity. They live under the server's base URL
 * (ApiConfig.baseUrl) in h5/; pages that need the user carry the common query.
 */
object AppConstants {

    private val h5Base: String get() = ApiConfig.baseUrl + "h5/"

    private fun page(name: String) = h5Base + name

    private fun userPage(name: String) = page(name) + buildCommonQuery()

    /** "?token=..&language=..&system=android&version=..": who is asking, for the H5 pages. */
    @JvmStatic
    fun buildCommonQuery(): String =
        "?token=" + Common.getInstance().token +
                "&language=" + LocaleHelper.manager.getLanguage() +
                "&system=android" +
                "&version=" + AppUtils.getVerName(AppUtils.getApp())

    /** A page address from the server: relative ones are taken under the H5 base; the common query is added. */
    @JvmStatic
    fun buildUrl(url: String?): String {
        val full = if (url.isNullOrEmpty() || url.startsWith("http")) url.orEmpty() else page(url.trimStart('/'))
        return full + if (full.contains("?")) buildCommonQuery().replace("?", "&") else buildCommonQuery()
    }

    @JvmStatic
    fun buildWebUrl(url: String): String = buildUrl(url)

    val privacyAgreementUrl: String get() = page("privacy_agreement.html")
    fun privacyAgreementUrl(): String = privacyAgreementUrl

    val agreementUrl: String get() = page("user_agreement.html")
    fun agreementUrl(): String = agreementUrl

    fun travelUserAgreementUrl(): String = page("travel_user_agreement.html")

    val shopIndexUrl: String get() = userPage("shop/index.html")

    val pickupListUrl: String get() = userPage("pickup/list.html")
    @JvmName("pickupListUrlOf")
    fun getPickupListUrl(): String = pickupListUrl

    fun selfPickupUrl(): String = userPage("pickup/self.html")

    fun moxibustionWriteOffUrl(): String = userPage("moxibustion/write_off.html")

    fun integralPrivilegeUrl(): String = userPage("integral/privilege.html")

    val integralUrl: String get() = userPage("integral/index.html")

    fun purchaseRuleUrl(): String = page("rules/purchase.html")

    fun getYellowHelpUrl(): String = page("rules/yellow_help.html")

    fun bargainingUrl(): String = userPage("bargaining/index.html")

    fun contributionUrl(): String = userPage("contribution/index.html")

    val howToPlayUrl: String get() = page("rules/how_to_play.html")

    /** The pension status number is appended by the caller. */
    fun millionSubsidyUrl(): String = userPage("million_subsidy/index.html") + "&status="

    val unbundlingRulesUrl: String get() = page("rules/unbundling.html")

    fun getInviteUrl(): String = userPage("invite/merchant.html")

    val inviteMerchantsBackUrl: String get() = userPage("invite/merchant_back.html")

    val inviteFriendBackUrl: String get() = userPage("invite/friend_back.html")

    val transferAssetRuleUrl: String get() = page("rules/transfer_asset.html")

    val activityRulesUrl: String get() = page("rules/activity.html")

    fun redEnvelopeRainUrl(): String = userPage("red_envelope_rain/index.html")

    fun bindingCardUrl(): String = userPage("bank_card/bind.html")

    /** Path inside the mini program that TravelHomeFragment opens. */
    fun pagesIndexPath(): String = "pages/index/index"

    fun guidePageUrl(): String = userPage("guide/index.html")

    val greenScallopRuleUrl: String get() = page("rules/green_scallop.html")

    val greenShellUrl: String get() = page("green_shell/index.html")

    val yellowScallopRuleUrl: String get() = page("rules/yellow_scallop.html")

    fun giftDescriptionUrl(): String = page("rules/gift_description.html")

    val expensePointIntroUrl: String get() = page("rules/expense_point.html")
    fun expensePointIntroUrl(): String = expensePointIntroUrl

    val serviceCenterPrefixKey: String get() = page("service_center/index.html")
}
