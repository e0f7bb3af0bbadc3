/*
 * Holds one video post's fields as an immutable-by-default Kotlin data class that Java
 * serialization can write, provided every nested LikeUserData, VUserInfo and List<Any> element is
 * itself Serializable at runtime.
 */
package com.zenbevio.commonlib.bean

import java.io.Serializable

/**
 * Only plateType has a default, 0, and may be null. The var fields can change after construction,
 * and because data-class equals, hashCode and copy use every constructor property, changing
 * like_amount or is_me_like also changes equality.
 */
data class VideoPlayBean(
    val address: String,
    val area: String,
    val browse_number: Int,
    val butler_route_amount: Int,
    val circle_id: Int,
    val circle_info: List<Any>,
    val city: String,
    val collect_amount: String,
    val comment_amount: String,
    val dynamic_id: Int,
    val guide_route_amount: Int,
    val is_butler: Int,
    val is_guide: Int,
    val is_me_collect: Int,
    var is_me_like: Int,
    var is_travel_agency: Int,
    val latitude: String,
    var like_amount: Int,
    val like_user_data: List<LikeUserData>,
    val longitude: String,
    val photo: List<String>,
    val plate_type: List<String>,
    val province: String,
    val status: Int,
    val time: Int,
    val title: String,
    val topic_id: Int,
    val topic_name: String,
    val travel_agency_name: String,
    val travel_agency_pic: String,
    val travel_agency_route_amount: Int,
    val travel_agency_user_id: String,
    val type: Int,
    val user_info: VUserInfo,
    val video: String,
    val video_theme_id: Int,
    val video_theme_info: List<Any>,
    val voice: String,
    var plateType: Int? = 0,
    var is_post_travel_agency_plate_type: Int
) : Serializable
