/*
 * Immutable entry holding string ids, name and profile, integer photo, people and sex fields, and
 * a label list.
 */
package com.zenbevio.travels.bean

data class TraGuideList(
    val avatar: String,
    val guide_id: String,
    val name: String,
    val photo_num: Int,
    val profile: String,
    val service_label: List<ServiceLabels>,
    val service_people_number: Int,
    val sex: Int,
    val user_id: String
)
