/*
 * Read-only topic record with two integer counts plus an id, name and image string.
 */
package com.zenbevio.video.bean

data class TopicSortItemResponse(
    val dynamic_amount: Int,
    val file_img: String,
    val people_amount: Int,
    val topic_id: String,
    val topic_name: String
)
