/*
 * Groups the Data entries listed under one month label.
 */
package com.zenbevio.travels.serviceManager.bean

data class DataBean(
    val data: List<Data>,
    val month: String
)
