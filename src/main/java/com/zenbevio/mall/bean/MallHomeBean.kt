package com.zenbevio.mall.bean

import com.zenbevio.commonlib.bean.BannerResponse

/**
 * 商城首页的数据
 */
data class MallHomeBean(
    // 宫格 banner
    val banner: List<BannerResponse>?,
    // 金刚区数据
    val category: List<GoodsItemBean>?,
    /**
     * 呵呵装备
     */
    val hehe_equip: List<GoodsItemBean>?,
    /**
     * 自营到底
     */
    val own_sale: List<GoodsItemBean>?,
    /**
     * 热卖区
     */
    val street: List<GoodsItemBean>?,
    /**
     * 零撸福利
     */
    val zero_sale: List<GoodsItemBean>?,
    /**
     * 京东热销（列表）
     */
    val jd_sale: List<GoodsItemBean>?,
    /**
     * 小蓝豆福利
     */
    val consume_loop: List<GoodsItemBean>?
)
