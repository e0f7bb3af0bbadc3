/*
 * Declares the Retrofit endpoints the app calls over POST, each a suspend method that returns the
 * server's reply wrapped in BaseResponse. Callers get an implementation from AdvertApiProvider,
 * which asks ApiClient for it, and BannerLoader reaches getAdvertIndex that way. The interface
 * holds no state: arguments become form fields or a request body. Any ordering between calls, such
 * as requesting a code before sending it back, is left to the calling code.
 */
package app.network2

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.bean.HomeDataBean
import com.zenbevio.commonlib.bean.HomeMenuDataBean
import com.zenbevio.commonlib.bean.MessageBean
import com.zenbevio.commonlib.bean.UserBean
import com.zenbevio.commonlib.bean.UserInfo
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import com.zenbevio.usercenter.bean.BankInfoBean
import com.zenbevio.usercenter.bean.BankListBean
import com.zenbevio.usercenter.bean.CardTypeListBean
import com.zenbevio.usercenter.bean.EstimatedBean
import com.zenbevio.usercenter.bean.FeedbackBean
import com.zenbevio.usercenter.bean.FriendBean
import com.zenbevio.usercenter.bean.FriendNumBean
import com.zenbevio.usercenter.bean.FriendProfitBean
import com.zenbevio.usercenter.bean.GiveDetailResponse
import com.zenbevio.usercenter.bean.GiveSearchUserBean
import com.zenbevio.usercenter.bean.HomeGoodsResponse
import com.zenbevio.usercenter.bean.IncomeAndExpenditureBean
import com.zenbevio.usercenter.bean.InviterPeopleBean
import com.zenbevio.usercenter.bean.MyCenterBen
import com.zenbevio.usercenter.bean.PromotePerformanceResponse
import com.zenbevio.usercenter.bean.QueryReferrerBean
import com.zenbevio.usercenter.bean.RealNameBean
import com.zenbevio.usercenter.bean.ReferrerBean
import com.zenbevio.usercenter.bean.SearchMerchantResponse
import com.zenbevio.usercenter.bean.ServiceCenterBean
import com.zenbevio.usercenter.bean.ShopResponse
import com.zenbevio.usercenter.bean.SignIn
import com.zenbevio.usercenter.bean.UpdateVersionResponse
import com.zenbevio.usercenter.bean.UserAuthAgree
import com.zenbevio.usercenter.bean.UserAuthInfoBean
import com.zenbevio.usercenter.bean.UserBalanceBean
import com.zenbevio.usercenter.bean.WalletResponse
import com.zenbevio.usercenter.bean.WithdrawResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation from the annotations, so the wire contract lives in the
 * strings. The form key is the Field annotation's name, not the Kotlin parameter name:
 * updateBankCard's branch_name travels as bank_sub_name, and renaming a parameter changes nothing
 * on the wire. Form-encoded methods send url-encoded key=value pairs, and a Field whose argument
 * is null is left out of the body. Paths without a leading slash resolve under the base URL's
 * path, while paths with one resolve from the host root; the two forms reach the same place only
 * when the base URL has no path.
 */
interface AdvertApi : ApiService {
    /**
     * Sends an empty POST and decodes the data as SignIn. Adding FormUrlEncoded here without
     * adding a Field would make Retrofit reject the method when it is first loaded.
     */
    @POST("advert/api/geyou/obtainsignpoint")
    suspend fun obtainSignPoints(): BaseResponse<SignIn>

    /**
     * Sends no fields and decodes the data straight into a List of CardTypeListBean; addUserInfo
     * and updateUserInfo below send card_type as a String.
     */
    @POST("/advert/api/geyou/getcardtypelist")
    suspend fun getCardTypeList(): BaseResponse<List<CardTypeListBean>>

    /**
     * 执有者身份升级埋点
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/addusercenterrecord")
    suspend fun addUserCenterRecord(
        @Field("center_id") center_id: Int,
        @Field("identity_type") identity_type: Int,
        @Field("add_type") add_type: Int,
        @Field("user_id") user_id: Int,
        @Field("is_inherit") is_inherit: Int
    ): BaseResponse<Any>

    /**
     * 修改用户默认的运营中心
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/updatedefaultcenterregion")
    suspend fun updateDefaultCenterRegion(@Field("record_id") record_id: String): BaseResponse<Any>

    /**
     * 获取省市区县
     */
    @POST("advert/api/geyou/getusercenterregionlistbyuserid")
    suspend fun getServiceCenters(): BaseResponse<ServiceCenterBean>

    /**
     * 根据邀请码/商铺id/手机号/用户id 查询推荐人信息
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/getuserinfobyinvitecode")
    suspend fun getReferrerByInviteCode(@Field("inviteCode") inviteCode: String): BaseResponse<QueryReferrerBean>

    /**
     * 根据邀请码查询邀请人信息
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/getuserinfobyInvitecode")
    suspend fun getUserByInviteCode(@Field("inviteCode") inviteCode: String): BaseResponse<InviterPeopleBean>

    /**
     *  收款码转账
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/assettransferinfo")
    suspend fun getAssetTransferInfo(
        @Field("opposite_user_id") opposite_user_id: String,
        @Field("opposite_account") opposite_account: String
    ): BaseResponse<GiveDetailResponse>

    /**
     * Posts with no fields and returns the messages as a List of MessageBean; the request carries
     * no page fields, so nothing limits the list from this side.
     */
    @POST("advert/api/geyou/messagenote")
    suspend fun getMessageNotes(): BaseResponse<List<MessageBean>>

    /**
     * The Int is written as decimal text, so 42 goes out as source_identity_id=42. It is the only
     * field, and Retrofit refuses a form-encoded method with no Field, so removing it also means
     * removing FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/incomebysourceidentityid")
    suspend fun getIncomeBySourceIdentity(
        @Field("source_identity_id") source_identity_id: Int
    ): BaseResponse<FriendProfitBean>

    /**
     *  比例选择后转账
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/assettransfer")
    suspend fun transferAsset(
        @Field("opposite_user_id") opposite_user_id: String,
        @Field("opposite_account") opposite_account: String,
        @Field("asset_type") asset_type: String,
        @Field("amount") amount: String
    ): BaseResponse<Any?>

    /**
     * Takes no arguments; its elements share the GiveSearchUserBean type with the single result of
     * searchTransferUser below, so one mapping serves both recent records and a searched account.
     */
    @POST("advert/api/geyou/getrecenttransferrecords")
    suspend fun getRecentTransferRecords(): BaseResponse<List<GiveSearchUserBean>>

    /**
     *  搜索转账用户
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/transfersearchuser")
    suspend fun searchTransferUser(
        @Field("account") account: String
    ): BaseResponse<GiveSearchUserBean>

    /**
     * 新增反馈
     */
    @POST("advert/api/geyou/addfeedback")
    suspend fun addFeedback(@Body map: HashMap<String, Any>): BaseResponse<Any>

    /**
     * 检查版本更新
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/versioncheck")
    suspend fun fetchVersionCheck(@Field("last_update_time") lastUpdateTime: String): BaseResponse<Any?>

    /**
     * device_type defaults to 2 through a Kotlin default argument, so a call with only a version
     * still sends both keys, e.g. version=1.2.0&device_type=2; passing another Int overrides it.
     * Unlike fetchVersionCheck above, which decodes loosely as Any?, this decodes into
     * UpdateVersionResponse.
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getversion")
    suspend fun checkVersion(
        @Field("version") version: String,
        @Field("device_type") device_type: Int = 2
    ): BaseResponse<UpdateVersionResponse>

    /**
     * Field-less POST decoded as a List of BankListBean; addBankCard and updateBankCard take
     * bank_id as a String, so whatever id a caller picks must be passed to them as text.
     */
    @POST("/advert/api/geyou/getbanklist")
    suspend fun getBankList(): BaseResponse<List<BankListBean>>

    /**
     * Field-less POST decoded into WithdrawResponse. requestWithdraw, by contrast, takes money as
     * a String and sends it verbatim, so any decimal formatting is the caller's job.
     */
    @POST("/advert/api/geyou/withdrawindex")
    suspend fun getWithdrawIndex(): BaseResponse<WithdrawResponse>

    /**
     * Returns the feedback types with no request fields. addFeedback above is the one method here
     * that sends a Body instead of form fields: its HashMap is serialized by the converter the
     * Retrofit instance was built with, and its keys are not checked by this interface.
     */
    @POST("advert/api/geyou/getfeedbacktype")
    suspend fun getFeedbackTypes(): BaseResponse<List<FeedbackBean>>

    /**
     *  执有者相关身份
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/useridentity")
    suspend fun getUserIdentity(@Field("user_id") user_id: Int): BaseResponse<UserInfo>

    /**
     * Field-less POST decoded into WalletResponse; unlike getUserIdentity above, it sends no user
     * id.
     */
    @POST("/advert/api/geyou/walletindex")
    suspend fun getWalletIndex(): BaseResponse<WalletResponse>

    /**
     * 知友身份
     */
    @POST("advert/api/geyou/getnumsbyinvite")
    suspend fun getInviteCounts(): BaseResponse<FriendNumBean>

    /**
     * 我的知友列表
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/myinviteuser")
    suspend fun getMyInviteUsers(
        @Field("user_type") user_type: Int, @Field("page_no") page_no: Int, @Field("page_size") page_size: Int
    ): BaseResponse<BasePageNoBean<FriendBean>>

    /**
     * 通过用户名搜索我的知友
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/searchmyinviteuser")
    suspend fun searchMyInviteUsers(
        @Field("name") name: String, @Field("page_no") page_no: Int, @Field("page_size") page_size: Int
    ): BaseResponse<BasePageNoBean<FriendBean>>

    /**
     * 查询银行卡
     */
    @POST("/advert/api/geyou/getbankcardinfo")
    suspend fun getBankCardInfo(): BaseResponse<BankInfoBean>


    /**
     * 修改银行卡
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/updatebankcardinfo")
    suspend fun updateBankCard(
        @Field("id") id: String,
        @Field("owner_name") bank_user_name: String,
        @Field("bank_id") bank_id: String,
        @Field("bank_sub_name") branch_name: String,
        @Field("id_card") id_card: String,
        @Field("front_url") front_url: String,
        @Field("bank_card_num") bank_card_num: String,
    ): BaseResponse<Any>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/delbankcardinfo")
    suspend fun deleteBankCard(@Field("id") id: String): BaseResponse<Any>

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/withdraw")
    suspend fun requestWithdraw(@Field("money") money: String): BaseResponse<Any>

    /**
     * 新增银行卡
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/addbankcardinfo")
    suspend fun addBankCard(
        @Field("owner_name") bank_user_name: String,
        @Field("bank_id") bank_id: String,
        @Field("bank_sub_name") branch_name: String,
        @Field("id_card") id_card: String,
        @Field("front_url") front_url: String,
        @Field("bank_card_num") bank_card_num: String,
    ): BaseResponse<Any>

    /**
     * 我的上级
     */
    @POST("/advert/api/geyou/myparentuser")
    suspend fun getMyParentUser(): BaseResponse<ReferrerBean>

    /**
     * 首页数据
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/homev2")
    suspend fun getHomeData(
        @Field("lng") lng: String?, @Field("lat") lat: String?
    ): BaseResponse<HomeDataBean>

    /**
     * 首页菜单图标
     */
    @POST("/advert/api/geyou/homev2icon")
    suspend fun getHomeMenuData(): BaseResponse<HomeMenuDataBean>

    /**
     * 我的首页数据
     */
    @POST("advert/api/geyou/minev2")
    suspend fun getMyCenter(): BaseResponse<MyCenterBen>

    /**
     * 我的商户
     * merchant_type: number 商户类型
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/mymerchant")
    suspend fun getMyMerchants(
        @Field("merchant_type") merchant_type: Int, @Field("page_no") pageNo: Int, @Field("page_size") pageSize: Int
    ): BaseResponse<BasePageNoBean<ShopResponse>>

    /**
     * 商户列表
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/searchmystoredmerchant")
    suspend fun searchStoredMerchants(
        @Field("name") name: String, @Field("page_no") pageNo: Int, @Field("page_size") pageSize: Int
    ): BaseResponse<BasePageNoBean<SearchMerchantResponse>>

    /**
     * 获取未结算金额
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/getunsettledmoneyrecord")
    suspend fun getUnsettledMoneyRecords(
        @Field("page_no") pageNo: Int, @Field("page_size") pageSize: Int
    ): BaseResponse<EstimatedBean>

    /**
     * 官方佣金
     * type: 记录类型 1 收益 2 支出 3 提现 4 转账 5 充话费 6 现金获得蓝扇贝 7 蓝扇贝提余额
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/getmoneyrecord")
    suspend fun getMoneyRecords(
        @Field("type") type: String,
        @Field("page_no") page_no: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<IncomeAndExpenditureBean>

    /**
     * 添加补充身份信息
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/adduserinfo")
    suspend fun addUserInfo(
        @Field("real_name") real_name: String,
        @Field("card_type") card_type: String,
        @Field("id_card") id_card: String,
        @Field("face_url") face_url: String,
        @Field("face_hand_url") face_hand_url: String
    ): BaseResponse<Any>

    /**
     * 更改补充身份信息
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/updateuserinfo")
    suspend fun updateUserInfo(
        @Field("id") id: String,
        @Field("real_name") real_name: String,
        @Field("card_type") card_type: String,
        @Field("id_card") id_card: String,
        @Field("face_url") face_url: String,
        @Field("face_hand_url") face_hand_url: String
    ): BaseResponse<Any>

    /**
     * Sends no fields, unlike addUserInfo and updateUserInfo above. Those two post the same five
     * identity fields and differ only in updateUserInfo's leading id. The reply is decoded as
     * RealNameBean.
     */
    @POST("/advert/api/geyou/getuserinfo")
    suspend fun getRealNameInfo(): BaseResponse<RealNameBean>

    /**
     * 联创大屏信息
     */
    @POST("advert/api/geyou/obtaintanke")
    suspend fun obtainPromotePerformance(): BaseResponse<PromotePerformanceResponse>

    /**
     *  地推业绩
     */
    @POST("advert/api/geyou/getmytankeperformance")
    suspend fun getMyPromotePerformance(): BaseResponse<PromotePerformanceResponse>

    /**
     * BannerLoader.loadBanners returns this result unchanged. It decodes the same List of
     * BannerResponse as getIdentityBanners below but posts to a different path, so one banner
     * mapping can handle both lists.
     */
    @POST("advert/api/geyou/advertindex")
    suspend fun getAdvertIndex(): BaseResponse<List<BannerResponse>>

    /**
     *  身份切换banner
     */
    @POST("advert/api/geyou/identitybanner")
    suspend fun getIdentityBanners(): BaseResponse<List<BannerResponse>>

    /**
     *  购物banner
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/shoppinggood")
    suspend fun getShoppingGoods(
        @Field("good_type") good_type: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<HomeGoodsResponse>>

    /**
     * Field-less POST decoded into BankAndRealNameInfoBean, a different type from the ones
     * getBankCardInfo and getRealNameInfo above read from their own paths.
     */
    @POST("/advert/api/geyou/getuserbankinfo")
    suspend fun getUserBankInfo(): BaseResponse<BankAndRealNameInfoBean>


    /**
     * 执有者身份设置上级id
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/updateparentidentity")
    suspend fun updateParentIdentity(
        @Field("open_id") open_id: String,
    ): BaseResponse<Any>

    /**
     * 联创认证
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/moneyexchangebluescallop")
    suspend fun exchangeMoneyToBlueScallop(
        @Field("money") money: Int,
    ): BaseResponse<UserBalanceBean>

    /**
     * 授权APP登录确认
     */
    @FormUrlEncoded
    @POST("auth/api/auth/appagreeloginauth")
    suspend fun agreeAppLogin(
        @Field("app_id") app_id: String,
        @Field("package_name") package_name: String,
        @Field("temporary_code") temporary_code: String,
    ): BaseResponse<UserAuthAgree>

    /**
     * 授权APP登录拒绝
     */
    @FormUrlEncoded
    @POST("auth/api/auth/apprejectloginauth")
    suspend fun rejectAppLogin(
        @Field("app_id") app_id: String,
        @Field("package_name") package_name: String,
        @Field("temporary_code") temporary_code: String,
    ): BaseResponse<Any?>

    /**
     * 授权APP登录APP信息
     */
    @FormUrlEncoded
    @POST("auth/api/auth/getauthappinfo")
    suspend fun getAuthAppInfo(
        @Field("app_id") app_id: String,
        @Field("package_name") package_name: String,
    ): BaseResponse<UserAuthInfoBean>

    /**
     * 设备推送id
     */
    @FormUrlEncoded
    @POST("/advert/api/geyou/devicetokenpush")
    suspend fun reportPushCid(
        @Field("client_id") client_id: String, @Field("client_type") client_type: Int = 2
    ): BaseResponse<Any>

    /**
     *  验证手机号充值状态
     * @param area 区号
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/isexistuserbyphone")
    suspend fun isPhoneRegistered(
        @Field("phone") phone: String,
        @Field("area") area: String,
    ): BaseResponse<Any>

    /**
     *  邮箱登录
     *  @param pwd 邮箱密码
     *  @param email 邮箱
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/emaillogin")
    suspend fun loginByEmail(
        @Field("email") email: String?,
        @Field("password") pwd: String?,
    ): BaseResponse<UserBean>

    /**
     *  注册邮箱
     *  @param password 邮箱密码
     *  @param email 邮箱
     *  @param code 邮箱验证码
     *  @param inviteCode 邀请人码
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/emailregister")
    suspend fun registerByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("inviteCode") inviteCode: String?,
    ): BaseResponse<UserBean>

    /**
     *  邮箱验证码
     * @param email 邮箱
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/sendemailcode")
    suspend fun fetchCode(
        @Field("email") email: String?,
    ): BaseResponse<Any>

    /**
     *  邮箱验证码
     * @param email 邮箱
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/sendemailcode")
    suspend fun sendEmailCode(
        @Field("email") email: String,
    ): BaseResponse<Any>

    /**
     * Every argument is non-null, so all three keys are always sent, with the Kotlin pwd going out
     * under the key password. In fetchCode and loginByEmail, by contrast, a null email is dropped
     * from the form.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/findpasswordbyemail")
    suspend fun resetPasswordByEmail(
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("password") pwd: String,
    ): BaseResponse<Any>

    /**
     *  绑定邮箱
     * @param email 邮箱
     * @param code 邮箱验证码
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/bindemail")
    suspend fun bindEmail(
        @Field("email") email: String?,
        @Field("code") code: String?,
    ): BaseResponse<Any>

    /**
     *  设置密码
     * @param invite_code 邀请人码
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/setpassword")
    suspend fun setPassword(
        @Field("inviteCode") invite_code: String,
        @Field("password") password: String,
    ): BaseResponse<Any>

    /**
     * Every argument is nullable and Retrofit omits a null Field, so a call without an invite code
     * sends only area, phone and code. The key here is invite_code, whereas registerByEmail and
     * setPassword send inviteCode; the key string, not the Kotlin name, decides what the server
     * sees.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/messlogin")
    suspend fun loginByMessage(
        @Field("area") area: String?,
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("invite_code") invite_code: String?,
    ): BaseResponse<UserBean>

    /**
     * Only code is sent, and it is dropped if null, which leaves an empty form. The data is typed
     * Any rather than UserBean like the other logins, so callers must inspect its runtime shape
     * themselves; bindWechatPhone below does decode a UserBean.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/vxlogin")
    suspend fun loginByWechat(
        @Field("code") code: String?,
    ): BaseResponse<Any>

    /**
     * All five arguments are non-null and always sent. userInfo is a single string field, so any
     * structured data must be serialized by the caller beforehand. The reply is decoded as
     * UserBean.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/vxbindphone")
    suspend fun bindWechatPhone(
        @Field("phone") phone: String,
        @Field("area") area: String,
        @Field("code") code: String,
        @Field("invite_code") inviteCode: String,
        @Field("userInfo") userInfo: String
    ): BaseResponse<UserBean>

    /**
     * Sends only phone and area, with no code or password field, and decodes the result as
     * UserBean like loginByPhone below.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/directlylogin")
    suspend fun loginDirectly(
        @Field("phone") phone: String,
        @Field("area") area: String,
    ): BaseResponse<UserBean>

    /**
     * area is non-null and always sent, while phone and pwd are nullable and dropped when null;
     * pwd goes out under the key password. Form order follows parameter order: area, phone,
     * password.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/phonelogin")
    suspend fun loginByPhone(
        @Field("area") area: String,
        @Field("phone") phone: String?,
        @Field("password") pwd: String?,
    ): BaseResponse<UserBean>

    /**
     * The token goes out as a form field, not a header; if it is null the field is omitted and the
     * POST carries an empty form body.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/logout")
    suspend fun logout(
        @Field("token") token: String?,
    ): BaseResponse<Any>

    /**
     *  绑定或者更换手机号
     * @param phone 手机号
     * @param area 区号
     * @param code 电话验证码
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/bindphone")
    suspend fun bindPhone(
        @Field("phone") phone: String,
        @Field("area") area: String,
        @Field("code") code: String,
    ): BaseResponse<Any>

    /**
     *  注销账号
     */
    @POST("/auth/api/geyou/disableusersgeyouaccount")
    suspend fun disableAccount(): BaseResponse<Any>

    /**
     *  发送电话验证码
     * @param phone 电话
     * @param area 区号
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/sendcode")
    suspend fun sendPhoneCode(
        @Field("phone") phone: String,
        @Field("area") area: String,
    ): BaseResponse<Any>

    /**
     * Posts area, phone, code and password in that order. Its parameter order puts area before
     * phone, while sendPhoneCode and bindPhone take phone first, so named arguments keep the two
     * Strings from being swapped.
     */
    @FormUrlEncoded
    @POST("/auth/api/geyou/findpasswordbyphone")
    suspend fun resetPasswordByPhone(
        @Field("area") area: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") pwd: String,
    ): BaseResponse<Any>

    /**
     * Sends no fields and decodes the data as a HashMap of String to String. Only the server reply
     * decides its keys, so callers look values up by name and must handle absent ones.
     */
    @POST("/auth/api/geyou/createdeviceserialnumber")
    suspend fun createDeviceSerialNumber(): BaseResponse<HashMap<String, String>>
}
