/*
 * Holds one topic category's name and integer id, listed by TravelHomeResponse.
 */
package com.zenbevio.commonlib.bean

data class TravelCircleCategory(
    val topic_category_name: String,
    val topic_category_id: Int
)
