/*
 * Groups a province's name with the list of its cities.
 */
package com.zenbevio.travels.bean

data class Other(
    val city_list: List<City>,
    val province_name: String
)
