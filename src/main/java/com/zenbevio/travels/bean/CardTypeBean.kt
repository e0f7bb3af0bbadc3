package com.zenbevio.travels.bean

/**
 * @Description: 证件类型
 */
data class CardTypeBean(
    val certificate_name:String,//证件名称
    val certificate_type:Int,//证件类型
)
