package com.zenbevio.usercenter.bean

/**
 * 用户信息
 */
data class Userinfo(
    val avatar: String,
    val cart_count: Int,
    /**
     * 用户身份列表，可能用户有多重身份
     */
    val identity_list: List<String>,

    /**
     * 身份类型
     */
    val identity_type: Int,
    val identity_type_icon: String,
    val identity_type_info: String,
    val income_expire: IncomeExpire,

    /**
     * 是否是导购
     */
    val is_guide: Int,

    /**
     *  是否是管家
     */
    val is_housekeeper: Int,
    /**
     * 是否是商家
     */
    val is_merchant: Int,

    /**
     * 商户
     */
    val merchant: Merchant,

    /**
     * 昵称
     */
    val nickname: String,

    var point: Int,

    /**
     * 性别
     */
    val sex: Int
)
