/*
 * Fetches the JD goods category list by forwarding to the service obtained from ServiceLocator.
 */
package app.jd.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.JdGoodsCategoryBean

/**
 * JD 分类远程数据
 */
class JdCategoryApi : UploadRepository() {
    /**
     * 获取京东商品分类列表
     */
    suspend fun getCategories(): BaseResponse<List<JdGoodsCategoryBean>> {
        // There is no unwrapping or error handling here; whatever the service call returns or
        // throws reaches the caller.
        return ServiceLocator.service().getJingdongclassroom()
    }
}
