/*
 * Holds a city's weather, with Int max and min temperatures but the current temperature as a
 * String.
 */
package com.zenbevio.commonlib.bean

data class Weather(
    val city: String,
    val max_temperature: Int,
    val min_temperature: Int,
    val now_temperature: String,
    val weather: String,
    val weather_type: Int
)
