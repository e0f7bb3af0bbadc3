/*
 * Fetches the banner list by calling getAdvertIndex on the AdvertApi from AdvertApiProvider,
 * returning its BaseResponse unchanged.
 */
package app.home.banner

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BannerResponse

class BannerLoader : UploadRepository() {
    suspend fun loadBanners(): BaseResponse<List<BannerResponse>> {
        return AdvertApiProvider.getApi().getAdvertIndex()
    }
}
