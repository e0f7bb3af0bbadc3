package com.zenbevio.travels.serviceManager.bean

/**
 * 旅行线路类型
 */
data class RoutecategoryBeanItem(
    val category_name: String,
    val id: Int,
    var isSelect: Boolean
)
