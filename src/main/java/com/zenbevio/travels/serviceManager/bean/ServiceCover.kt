package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

/**
 * 封面
 */
data class ServiceCover(
    val file_url: String,
    val thumb_url: String,
    val type: Int
) : Serializable
