package com.zenbevio.mall.bean

import com.zenbevio.commonlib.bean.BannerResponse

/**
 * 商城首页的头部数据
 * @property banner List<BannerResponse>?
 * @property category List<GoodsItemBean>?
 */
class MallHomeHeadDataBean(
    val banner: List<BannerResponse>?,
    val category: List<GoodsItemBean>?
)
