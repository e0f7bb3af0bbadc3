package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

/**
 * 服务列表分页实体对象
 */
data class ServiceBean(
    val current_page: Int,
    val list: List<ServiceItem>,
    val size: Int,
    val total_page: Int
) : Serializable
