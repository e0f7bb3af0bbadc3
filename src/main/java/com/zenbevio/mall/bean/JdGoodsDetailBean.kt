/*
 * Carries one product's detail page data: name, price, pictures, video, coupon, sales count and
 * estimated blue scallop return.
 */
package com.zenbevio.mall.bean

import com.zenbevio.malllib.bean.DetailBanner

/**
 * Only detailBanner is var and nullable, so it can be left null and set after the other fields are
 * filled.
 */
data class JdGoodsDetailBean(
    // 预估返还多少蓝色贝壳
    val back_blue_scallop: Double,
    // 优惠券信息
    val coupon_info: CouponInfo,
    val detail: List<DetailBodyBean>,
    val material_url: String,
    // 商品名称
    val name: String,
    /**
     * 图片列表
     */
    val pic: List<String>,
    // 价格
    val price: Double,
    // sku 卖出的数量
    val sale_quantity: Double,
    // skuId
    val sku_id: Long,
    // 视频地址
    val video: String,
    var detailBanner: List<DetailBanner>?
)
