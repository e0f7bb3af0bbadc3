package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 *@description 轮播图
 */
data class ServiceCover(
    val file_url: String,
    val thumb_url: String?,
    val type: String
) : Serializable
