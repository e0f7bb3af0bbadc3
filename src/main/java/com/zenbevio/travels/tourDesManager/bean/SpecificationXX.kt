/*
 * One specification's name with an integer price, unlike SpecificationDetail's string price.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SpecificationXX(
    val specification_name: String,
    val specification_price: Int
)
