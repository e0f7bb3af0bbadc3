/*
 * Holds the home data response: head banners plus three nullable lists of goods.
 */
package com.zenbevio.mall.bean

import com.zenbevio.commonlib.bean.BannerResponse

data class ZeroBuyerHomeDataResponse(
    val head_banner: List<BannerResponse>,
    val new: List<ZeroBuyerGoodsItem>?,
    val all: List<ZeroBuyerGoodsItem>?,
    val yscallop: List<ZeroBuyerGoodsItem>?
)
