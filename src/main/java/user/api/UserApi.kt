/*
 * Open base for phone-oriented account calls: binding, direct login, SMS codes, registration
 * checks, password reset and WeChat binding. Each call forwards to the shared API. sendPhoneCode,
 * isPhoneRegistered and resetPasswordByPhone strip '+' from the area code. bindPhone,
 * loginDirectly and bindWechatPhone send the area as given. loadAreaCodes is the only local work:
 * it reads a bundled JSON asset on the IO dispatcher and parses it into AreaCode objects.
 */
package user.api

import android.content.Context
import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.usercenter.bean.AreaCode
import com.zenbevio.usercenter.bean.WechatUserBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 用户数据相关 Api
 */
@Suppress("SpellCheckingInspection")
open class UserApi : UploadRepository() {

    /**
     * Drops every '+', so "+1" becomes "1".
     */
    private fun String.removeRedundantChar() = this.replace("+", "")

    suspend fun bindPhone(phone: String, area: String, code: String) = AdvertApiProvider.api().bindPhone(phone, area, code)

    //获取国家信息
    suspend fun createDeviceSerialNumber() = AdvertApiProvider.api().createDeviceSerialNumber()

    //邮箱登录
    suspend fun loginDirectly(phone: String, area: String) = AdvertApiProvider.api().loginDirectly(phone, area)

    //发送电话验证码
    suspend fun sendPhoneCode(phone: String, area: String) = AdvertApiProvider.api().sendPhoneCode(phone, area.removeRedundantChar())

    //验证手机号充值状态
    suspend fun isPhoneRegistered(phone: String, area: String) = AdvertApiProvider.api().isPhoneRegistered(phone, area.removeRedundantChar())

    //获取区号
    suspend fun loadAreaCodes(context: Context) = withContext(Dispatchers.IO) {
        // Throws if the asset is missing, and the exception reaches the calling coroutine.
        val areaCodes = context.resources.assets.open("area/areaCode.json")
        val inputStreamReader = InputStreamReader(areaCodes)
        val reader = BufferedReader(inputStreamReader)
        val list: MutableList<AreaCode> = mutableListOf()
        var line: String? = null
        val result = StringBuilder()
        // use closes the reader, and the asset stream under it, even if readLine throws.
        reader.use {
            line = reader.readLine()
            while (line != null) {
                // Lines are joined with no separator, which is harmless for JSON because newlines
                // there are only whitespace.
                result.append(line)
                line = reader.readLine()
            }
        }

        // The top level must be a JSON array; asJsonArray throws otherwise.
        val jsonElement = JsonParser().parse(result.toString()).asJsonArray
        val gson = Gson()
        for (node in jsonElement) {
            // Each array element becomes one AreaCode, kept in file order.
            val areaCode = gson.fromJson(node, AreaCode::class.java)
            list.add(areaCode)
        }
        // An empty array yields an empty list.
        list
    }

    //查询邀请人身份
    suspend fun getInviter(code: String) = AdvertApiProvider.api().getUserByInviteCode(code)

    /**
     * Uses fetchCode, the same endpoint as BaseUserApi.getVerifyCode, rather than the API's
     * sendEmailCode.
     */
    suspend fun sendEmailCode(email: String) = AdvertApiProvider.api().fetchCode(email)

    suspend fun resetPasswordByPhone(area: String, phone: String, code: String, password: String) = AdvertApiProvider.api().resetPasswordByPhone(area.removeRedundantChar(), phone, code, password)

    //微信一键登录
    suspend fun bindWechatPhone(phone: String, area: String, code: String, inviteCode: String, wxBean: WechatUserBean) = AdvertApiProvider.api().bindWechatPhone(phone, area, code, inviteCode, Gson().toJson(wxBean))

}
