package com.zenbevio.travels.bean

//兑换蓝v蓝钻相关的实体类
data class RespExchangeBlueBean(
    /**
     * 标题
     */
    val exchange_subject: String,

    /**
     * 兑换成功，赠送对象
     */
    val echange_object: String,

    /**
     * 兑换条件
     */
    var condition: List<ExchangeBlueConditionBean>?,

    /**
     * 兑换数量
     */
    var exchange_list: List<ExchangeItemBean>?,

    /**
     * 用户已兑换的信息
     */
    var exchange_status: ExchangeStatusBean?,

    val content: String?,

    /**
     * 最大兑换指标
     */
    val max_num: Double,

    /**
     * 未指定数量时，输入框默认值
     */
    val exchange_base: Double,

    /**
     * 蓝v优惠券输入框默认数量
     */
    val exchange_base_virtual: Double,

    /**
     * 蓝v优惠券限制的剩余数量
     */
    val num: Double,

    var type: String,

    /**
     * 图标
     */
    val icon: String,

    /**
     * 图标灰色的
     */
    val icon_disable: String,

    )
