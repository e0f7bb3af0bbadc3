/*
 * Carries one travel line, keyed by an integer id, with images and day count.
 */
package com.zenbevio.commonlib.bean

data class TravelLine(
        val background_img: String,
        val head_image: String,
        val line_id: Int,
        val name: String,
        val title: String,
        val travel_days: Int
)
