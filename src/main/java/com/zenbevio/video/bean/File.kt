/*
 * Groups file_url, thumb_url and an integer type; FeaturedTravelResponse holds it as nullable.
 */
package com.zenbevio.video.bean

data class File(
        val file_url: String,
        val thumb_url: String,
        val type: Int
)
