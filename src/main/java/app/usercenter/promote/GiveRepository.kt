/*
 * Wraps the asset transfer calls. These send an asset, read transfer info for an address and asset
 * type, list recent transfer records, and find a user from scanned QR or bar code text.
 */
package app.usercenter.promote

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.usercenter.bean.GiveDetailResponse
import com.zenbevio.usercenter.bean.GiveSearchUserBean

/**
 * Each method forwards its arguments in order to one API call from AdvertApiProvider and returns
 * that BaseResponse. submitGive passes the password through as given, with no checks in this
 * class.
 */
class GiveRepository : UploadRepository(){

    /**
     *  转赠
     */
    suspend fun submitGive(address : String,
                           amount : String,
                           asset_type : String,
                           password : String
    )  : BaseResponse<Any?> = AdvertApiProvider.api().transferAsset(
        address,
        amount,
        asset_type,
        password)

    /**
     *  获取转赠信息
     */
    suspend fun getGiveDetail(address : String,
                              asset_type : String,
    )  : BaseResponse<GiveDetailResponse> = AdvertApiProvider.api().getAssetTransferInfo(
        address,
        asset_type)

    /**
     *  转赠最近搜索结果用户信息
     */
    suspend fun getGiveSearchUsers()  : BaseResponse<List<GiveSearchUserBean>> = AdvertApiProvider.api().getRecentTransferRecords()


    /**
     *  根据二维码搜索转赠用户
     */
    suspend fun searchGiveUser(qr_bar_text : String)  : BaseResponse<GiveSearchUserBean> = AdvertApiProvider.api().searchTransferUser(qr_bar_text)

}
