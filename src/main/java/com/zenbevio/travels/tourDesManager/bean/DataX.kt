/*
 * Groups a description with money and time values, all kept as strings.
 */
package com.zenbevio.travels.tourDesManager.bean

data class DataX(
    val description: String,
    val money: String,
    val time: String
)
