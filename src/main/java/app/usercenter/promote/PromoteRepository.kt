/*
 * Groups the promotion screens' API calls: performance figures, invite counts, income from invited
 * users, paged lists and searches of invited users, and searches of signed merchants. Every method
 * is a suspend function that forwards its arguments to one AdvertApiProvider call and returns the
 * BaseResponse.
 */
package app.usercenter.promote

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.usercenter.bean.FriendBean
import com.zenbevio.usercenter.bean.FriendNumBean
import com.zenbevio.usercenter.bean.FriendProfitBean
import com.zenbevio.usercenter.bean.PromotePerformanceResponse
import com.zenbevio.usercenter.bean.SearchMerchantResponse

/**
 * getPromotePerformance and getPromotePerformanceSummary both return PromotePerformanceResponse
 * but reach it through different endpoints. Paging differs by method: getFriendList takes page and
 * per_page, while getFriendProfit, searchFriends and searchMerchants take only a page. List
 * results come back as BasePageNoBean.
 */
class PromoteRepository : UploadRepository() {

    /**
     * 获取推广业绩
     */
    suspend fun getPromotePerformance() : BaseResponse<PromotePerformanceResponse> = AdvertApiProvider.api().getMyPromotePerformance()

    /**
     * 获取好友数量
     */
    suspend fun getFriendNum() : BaseResponse<FriendNumBean> = AdvertApiProvider.api().getInviteCounts()

    /**
     * 获取好友创造的收益
     */
    suspend fun getFriendProfit(page : Int) : BaseResponse<FriendProfitBean> = AdvertApiProvider.api().getIncomeBySourceIdentity(page)

    /**
     * 获取好友列表
     */
    suspend fun getFriendList(stage : Int,page : Int,per_page : Int) :  BaseResponse<BasePageNoBean<FriendBean>> = AdvertApiProvider.api().getMyInviteUsers(stage,page,per_page)

    /**
     * 获取推广业绩概览
     */
    suspend fun getPromotePerformanceSummary() : BaseResponse<PromotePerformanceResponse> = AdvertApiProvider.api().obtainPromotePerformance()

    /**
     * 根据签约阶段查询用户
     */
    suspend fun searchFriends(keyword : String,signing_stage_id : Int,page : Int) :  BaseResponse<BasePageNoBean<FriendBean>> = AdvertApiProvider.api().searchMyInviteUsers(keyword,signing_stage_id,page)

    /**
     * 搜索我的签约店铺列表
     */
    suspend fun searchMerchants(keyword : String,shopStage : Int,page : Int) :  BaseResponse<BasePageNoBean<SearchMerchantResponse>> = AdvertApiProvider.api().searchStoredMerchants(keyword,shopStage,page)

}
