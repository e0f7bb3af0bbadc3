/*
 * Serves the mall home screen. Recommended goods pages, category titles and home sections come
 * straight from ServiceLocator.api(), while the banner header is stored as Gson JSON in
 * CacheManager under the key mall_home_banner. cacheHomeBanner writes that entry and
 * fetchHomeBanner reads it back on the IO dispatcher, so a banner is returned only after an
 * earlier write.
 */
package g.m.d.b.c.repository

import app.api.upload.UploadRepository
import app.util.CacheManager
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.MallHomeBean
import com.zenbevio.mall.bean.MallHomeCategoryTitleBean
import com.zenbevio.mall.bean.MallHomeHeadDataBean
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MallHomeRepository : UploadRepository() {

    suspend fun fetchHomeGoodsPage(categoryId: Int, page: Int, pageSize: Int): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api()
            .getRecommendGoods(categoryId, page, pageSize)
    }

    /**
     * Reads the cached banner data, or null if none is cached or it cannot be parsed.
     */
    suspend fun fetchHomeBanner(): MallHomeHeadDataBean? {
        return withContext(Dispatchers.IO) {
            val json = CacheManager.instance().getString("mall_home_banner", "")
            var bean: MallHomeHeadDataBean? = null
            // The blank check skips parsing the empty default, and a parse exception is only
            // printed, leaving bean null.
            if (json.isNotBlank()) {
                try {
                    bean = Gson().fromJson(json, MallHomeHeadDataBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            bean
        }
    }

    /**
     * This is not suspending, so serialization and the cache write run on the caller's thread,
     * unlike the IO-dispatched read.
     */
    fun cacheHomeBanner(mallHomeHeadDataBean: MallHomeHeadDataBean) {
        CacheManager.instance().put("mall_home_banner", Gson().toJson(mallHomeHeadDataBean))
    }

    suspend fun fetchCategoryTitles(): BaseResponse<List<MallHomeCategoryTitleBean>> {
        return ServiceLocator.api().getRecommendCategory()
    }

    suspend fun fetchHomeData(): BaseResponse<MallHomeBean> {
        return ServiceLocator.api().homepart()
    }
}
