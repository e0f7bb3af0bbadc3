package app.selected.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.mall.bean.SelectedHeadDataBean

class SelectedApi : UploadRepository() {
    suspend fun getSelectedGoods(cateId: String, sortType: String, page: Int): BaseResponse<BasePageBean<CommonGoodsInfoBean>> {
        // Page size is fixed at 10, so callers pass only the page number.
        return ServiceLocator.apiService().getPreferGoods(cateId, sortType, page, 10)
    }

    suspend fun getSelectedHead(): BaseResponse<SelectedHeadDataBean> {
        return ServiceLocator.apiService().getPreferHeader()
    }

    /**
     * filterIds and sortType may be null and are sent as null; id is an Int here, while
     * getSelectedGoods takes cateId as a String.
     */
    suspend fun getSelectedGoodsByFilter(id: Int, filterIds: String?, sortType: String?,
                                         page: Int): BaseResponse<BasePageBean<CommonGoodsInfoBean>> {
        return ServiceLocator.apiService().getPreDirectGoods(id, filterIds, sortType, page, 10)
    }

}
