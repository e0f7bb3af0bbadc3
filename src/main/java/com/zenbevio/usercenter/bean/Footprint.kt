/*
 * Holds two integer counts, one for cities and one for partners.
 */
package com.zenbevio.usercenter.bean

data class Footprint(
    val city_count: Int,
    val partner_count: Int
)
