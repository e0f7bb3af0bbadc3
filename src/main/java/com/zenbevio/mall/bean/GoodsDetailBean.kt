package com.zenbevio.mall.bean

import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse

/**
 * 商品详情
 *
 */
data class GoodsDetailBean(
	val detail: List<GoodsDetailResponse>?,
	val express_fee: String,
	val express_ways: List<String>?,
	val img: String,
	val name: String,
	val origin_price: Double,
	val pic: List<String>?,
	val price: Double,
	val sale_quantity: Int,
	val share_money: Double,
	val store_id: Int,
	val store_user_id: String,
	val store_logo: String,
	val store_name: String,
	val store_phone: String,
	val tag: List<String>,
	val video: String,
	val type: Int,

	val start_time: Long,
	val end_time: Long,

	val is_normal_user: Int,

	val merchant_id: Int,
	val is_new_user: Int,
	val is_buyable: Int,
	val stock: Int,
	val self_pick_name: String,
	val self_pick_area: String,
	val self_pick_address: String,
	val is_bscallop_pension: Int,
	val bscallop_pension_amount: Double,
	/**
	 * 购物车数量
	 */
	var cart_count: Int,

	/**
	 * 销量
	 */
	var saleQuantityStr: String,

	/**
	 * 轮播图
	 */
	var detailBanner: List<DetailBanner>?,

	val views_count: Long,
	val is_views: Int,

	val share_msg: String?,
	val is_can_start_bargaining: Int?,
	val welfare: DetailWelfareSBean,
	val type_img: String?,
	val type_jump_url: String?,

	/**
	 * 身份标签图片
	 */
	val identity_type_img: String?,

	/**
	 * 自提标签图片
	 */
	val selfpick_img: String?,

	/**
	 * 星级
	 */
	val store_star: Int?= 0,
	val is_group_buy: Int = 0,
	val is_gs_pay: Int? = 0,

	/**
	 * 套餐信息
	 */
	val package_info: SetMealBean?,

	/**
	 * 消费积分赠送
	 */
	val consume_loop_gift_point:Double = 0.0

)
