/*
 * Exposes the home screen's server calls as suspend functions that forward straight to the API
 * from AdvertApiProvider and return its BaseResponse unchanged.
 */
package app.usercenter.home

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import app.util.AppUtils
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.MessageBean
import com.zenbevio.commonlib.bean.UserInfo
import com.zenbevio.usercenter.bean.HomeGoodsResponse
import com.zenbevio.usercenter.bean.UpdateVersionResponse

/**
 * getUpdateVersion sends the app's current version name, which AppUtils reads at call time.
 * requestVersionCheck sends a last update time supplied by the caller. getHomeGoods passes
 * pageNum, per_page and shop_id in that order. No method here adds caching or error handling.
 */
class HomeRepository : UploadRepository() {

    /**
     * 检测更新
     */
    suspend fun getUpdateVersion() : BaseResponse<UpdateVersionResponse> = AdvertApiProvider.api().checkVersion(AppUtils.getVerName(AppUtils.getApp()))

    /**
     * 获取消息
     */
    suspend fun getMessages() : BaseResponse<List<MessageBean>> = AdvertApiProvider.api().getMessageNotes()

    /**
     * 获取首页商品
     */
    suspend fun getHomeGoods(pageNum : Int,per_page : Int,shop_id : Int) : BaseResponse<BasePageBean<HomeGoodsResponse>> = AdvertApiProvider.api().getShoppingGoods(pageNum,per_page,shop_id)

    /**
     * 获取用户身份信息
     */
    suspend fun getUserInfo(shopId : Int) : BaseResponse<UserInfo> = AdvertApiProvider.api().getUserIdentity(shopId)

    /**
     * 检测更新
     */
    suspend fun requestVersionCheck(lastUpdateTime : String) : BaseResponse<Any?> = AdvertApiProvider.api().fetchVersionCheck(
        lastUpdateTime)

}
