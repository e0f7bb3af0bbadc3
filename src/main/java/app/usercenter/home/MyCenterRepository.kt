/*
 * Supplies the rows of the personal center screen as MultiItemEntity items. getMyCenterItems gives
 * a list holding one placeholder, and the three suspend calls fetch banners, sign-in data and
 * center info. buildMyCenterItems turns a MyCenterBen into ordered rows on the Default dispatcher.
 */
package app.usercenter.home

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.usercenter.bean.Buyer
import com.zenbevio.usercenter.bean.CommonlyUsed
import com.zenbevio.usercenter.bean.MyCenterBen
import com.zenbevio.usercenter.bean.OtherPlayData
import com.zenbevio.usercenter.bean.SignIn
import com.zenbevio.usercenter.bean.UserCenterBanner
import com.zenbevio.usercenter.bean.UserCenterHead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyCenterRepository : UploadRepository() {


    /************************************************************************************************
     * 占位对象
     */

    /**
     * 占位实体
     */
    class PlaceholderItem : MultiItemEntity {
        override val itemType: Int
            get() = 7
    }

    /**
     * 构建占位数据
     */
    fun getMyCenterItems() : List<MultiItemEntity>{
        val list = mutableListOf<MultiItemEntity>()
        // The returned list always holds exactly one placeholder, whose item type is 7.
        list.add(PlaceholderItem())
        return list
    }


    /************************************************************************************************
     * 网络请求
     */

    /**
     * 获取轮播
     */
    suspend fun getBanners() : BaseResponse<List<BannerResponse>> = AdvertApiProvider.api().getIdentityBanners()


    /**
     * 获取签到信息
     */
    suspend fun getSignIn() : BaseResponse<SignIn> = AdvertApiProvider.api().obtainSignPoints()

    /**
     * 获取我的中心信息
     */
    suspend fun getMyCenterInfo() : BaseResponse<MyCenterBen> = AdvertApiProvider.api().getMyCenter()


    /************************************************************************************************
     * 数据组装
     */


    /**
     * 组装我的中心数据
     */
    suspend fun buildMyCenterItems(ben : MyCenterBen) = withContext(Dispatchers.Default) {
        // Rows are added in display order: head, optional sign-in, buyer, then the optional
        // banner, common functions and other plays. The head and buyer rows always appear.
        val list = mutableListOf<MultiItemEntity>()
        list.add(UserCenterHead(ben.notice,ben.userinfo,ben.income))
        // The sign-in row is shown only when the point count is positive, so a count of 0 leaves
        // it out. Its itemType is set to 1 on the bean itself, which means the MyCenterBen passed
        // in is changed.
        if(ben.sign_in.sign_in_point > 0){
            ben.sign_in.itemType = 1
            list.add(ben.sign_in)
        }
        list.add(Buyer(ben.userinfo.cart_count,ben.my_expense))
        // An empty banner list or commonly_function list adds no row, so the result holds between
        // two and six items.
        if(ben.banner.isNotEmpty()) {
            list.add(UserCenterBanner(ben.banner))
        }
        if(ben.commonly_function.isNotEmpty()) {
            list.add(CommonlyUsed(ben.commonly_function,ben.commonly_function_expands))
        }
        if(ben.other_plays != null) {
            list.add(OtherPlayData(ben.other_plays))
        }
        list
    }
}
