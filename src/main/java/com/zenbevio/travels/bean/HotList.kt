/*
 * Pairs a title with a list of City items held in hot_city.
 */
package com.zenbevio.travels.bean

data class HotList(
    val hot_city: List<City>,
    val title: String
)
