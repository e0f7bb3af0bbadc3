package com.zenbevio.video.bean

/** 精选必看游记 */
data class FeaturedTravelResponse(
        val avatar: String,
        val content: String,
        val file: File?,
        val height: String,
        val name: String,
        val travel_circle_category_id: Int,
        val travel_circle_id: Int,
        val type: Int,
        val width: String,
        val static_num: Int,
        val create_time: Long
)
