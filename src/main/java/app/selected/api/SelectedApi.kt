package app.selected.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.mall.bean.SelectedHeadDataBean

class SelectedApi : UploadRepository() {
    suspend fun getSelectedGoods(type: String, categoryId: String, page: Int): BaseResponse<BasePageBean<CommonGoodsInfoBean>> {
        // Page size is fixed at 10, so callers pass only the page number.
        return ServiceLocator.apiService().getPreferGoods(type, categoryId, page, 10)
    }

    suspend fun getSelectedHead(): BaseResponse<SelectedHeadDataBean> {
        return ServiceLocator.apiService().getPreferHeader()
    }

    /**
     * order and sort may be null and are sent as null; type is an Int here, while
     * getSelectedGoods takes it as a String.
     */
    suspend fun getSelectedGoodsByFilter(type: Int, order: String?, sort: String?,
                                         page: Int): BaseResponse<BasePageBean<CommonGoodsInfoBean>> {
        return ServiceLocator.apiService().getPreDirectGoods(type, order, sort, page, 10)
    }

}
