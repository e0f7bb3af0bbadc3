/*
 * Holds a user's three scallop counts and money; only green_scallop can be reassigned.
 */
package com.zenbevio.mall.bean

data class UserProperty(
    val blue_scallop: Int,
    val money: Double,
    val yellow_scallop: Int,
    var green_scallop: Int
)
