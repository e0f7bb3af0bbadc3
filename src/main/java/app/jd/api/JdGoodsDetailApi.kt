/*
 * Wraps two service calls for one goods item: loading its detail by id, and looking up a JD link
 * from the goods id and a pid.
 */
package app.jd.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.JDUrlBean
import com.zenbevio.mall.bean.JdGoodsDetailBean

/**
 * JD 商品详情远程数据
 */
class JdGoodsDetailApi : UploadRepository() {

    /**获取商品详情 */
    suspend fun getGoodsDetail(id: String): BaseResponse<JdGoodsDetailBean> {
        return ServiceLocator.service().jingdongGetGoodsInfo(id)
    }
    /**获取京东链接 */
    suspend fun getJdUrl(id: String, pid:String ): BaseResponse<JDUrlBean> {
        // Both ids are Strings, so swapping id and pid at a call site would still compile; they
        // are passed in the order id, pid.
        return ServiceLocator.service().getSuperiorLink(id, pid)
    }

}
