/*
 * A single entry holding a description, a money amount and a time, all as strings.
 */
package com.zenbevio.travels.serviceManager.bean

data class Data(
    val description: String,
    val money: String,
    val time: String
)
