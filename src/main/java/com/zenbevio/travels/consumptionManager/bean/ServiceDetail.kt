package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 *@description 服务详情内容
 */
data class ServiceDetail(
    val content: String,
    val sort: Int,
    val thumb_url: String,
    val type: Int
) : Serializable
