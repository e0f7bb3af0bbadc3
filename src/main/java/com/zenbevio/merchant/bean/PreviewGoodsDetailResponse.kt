package com.zenbevio.merchant.bean

import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import java.util.HashMap

/**
 * Only detail, pic, skus and detailBanner may be null, so check them before use. detailBanner and
 * saleQuantityStr are var and can be set after construction, but saleQuantityStr has no default
 * value.
 */
data class PreviewGoodsDetailResponse(
    //分类ID
    val category_id: Int,
    //商品分类名称
    val category_name: String,
    val detail: List<GoodsDetailResponse>?,
    //结束时间
    val end_time: Long,
    //快递费
    val express_fee: Double,
    //快递方式
    val express_ways: List<String>,
    //商品封面图
    val img: String,
    //商品名称
    val name: String,
    //原价
    val origin_price: Double,
    //商品轮播图
    val pic: List<String>?,
    //优惠价
    val price: Double,
    //让利金额
    val profit_money: Double,
    //销量
    val sale_quantity: Int,
    //赠送返利
    val share_money: Double,
    val skus: HashMap<String, SkuBean>?,
    //开始时间
    val start_time: Long,
    //库存数量
    val stock: Int,
    //店铺ID
    val store_id: Int,
    //店铺LOGO
    val store_logo: String,
    //店铺名称
    val store_name: String,
    //类型
    val type: Int,
    //店铺小视频
    val video: String,
    val yscallop_money: Double,

    // 自定义
    var detailBanner: List<DetailBanner>? = null,
    var saleQuantityStr: String

)
