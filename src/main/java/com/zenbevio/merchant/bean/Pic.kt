/*
 * Groups the three strings cert, front_id and back_id as one value.
 */
package com.zenbevio.merchant.bean

data class Pic(
    val cert: String,
    val front_id: String,
    val back_id: String
)
