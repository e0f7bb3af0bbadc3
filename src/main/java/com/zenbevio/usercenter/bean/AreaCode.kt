/*
 * Holds one area entry: its name, its code and its English name.
 */
package com.zenbevio.usercenter.bean

data class AreaCode(
    val area: String,
    val areaCode: String,
    val areaEnglish: String
)
