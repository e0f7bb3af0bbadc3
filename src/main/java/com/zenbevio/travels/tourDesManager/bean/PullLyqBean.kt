/*
 * Holds one posted entry with author avatar and name, content, attached File list and category and
 * circle ids; width and height are strings.
 */
package com.zenbevio.travels.tourDesManager.bean

data class PullLyqBean(
    val avatar: String,
    val content: String,
    val file: List<File>,
    val height: String,
    val name: String,
    val travel_circle_category_id: Int,
    val travel_circle_id: Int,
    val type: Int,
    val width: String
)
