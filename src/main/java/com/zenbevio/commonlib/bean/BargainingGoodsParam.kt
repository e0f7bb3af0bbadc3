package com.zenbevio.commonlib.bean

/**
 * #Describe 发布商品参数
 */
data class BargainingGoodsParam(
    val good_id: String?,                      // 集市商品id	是	string	新建则无
    val store_id: Int,                         // 商家店铺id	是	int
    val category_id: Int,                      //集市品类id	是	int
    val name: String,                          // 名称	是	string
    val origin_price: String,                  // 原价	是	string
    val low_price: String,                     // 砍价最低价	是	string
    val help_reward: String,                   // 助力者奖励	是	string
    val stock: String,                         // 库存	是	string
    val video: String?,                        // 商品主图视频	否	string
    val pic: List<String>,                     //商品主图	是	array
    val express_ways: List<String>?,            // 快递方式 (0顺丰到付,1顺丰寄付,2普通寄件	否	array
    val express_fee: String?,                  // 运费	否	string
    val not_allow_area: List<String>?,            // 不发货地区列表	否	array
    val self_pick_address: Int?,               //商家自提地址ID	否	int
    val profit_percent: String,                //利润比（保留两位小数）	是	string
    val bargaining_ladder: List<BargainingLadder>,     // 砍价阶梯  是   array<BargainingLadder>
    val type: Int
)
