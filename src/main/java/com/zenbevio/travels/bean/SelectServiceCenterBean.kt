/*
 * Pairs a service center's name with its numeric id.
 */
package com.zenbevio.travels.bean

data class SelectServiceCenterBean(
    val center_name: String,//服务中心名称
    val id: Int//id
)
