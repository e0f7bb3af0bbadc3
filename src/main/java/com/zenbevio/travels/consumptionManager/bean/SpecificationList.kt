package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 *@description 不同种类
 */
data class SpecificationList(
    val isShowItem: Boolean?=false,
    val package_type: String,
    val specification_list: List<Specification>
) : Serializable
