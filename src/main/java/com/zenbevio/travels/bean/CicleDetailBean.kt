/*
 * Holds the parsed JSON of one circle post's detail as immutable Kotlin objects read by Gson. Each
 * @SerializedName ties a snake_case JSON key to a camelCase property, so a property can be renamed
 * without affecting parsing, but changing a key string changes which JSON value it receives. The
 * top-level object nests a list of LikeUserData entries and one UserInfo object, which Gson fills
 * through the same key mapping.
 */
package com.zenbevio.travels.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these properties reflectively rather than through this constructor, so a key missing
 * from the JSON leaves its property null even though every declared type is non-null. The two
 * List<Any> properties get Gson's generic values, so JSON objects arrive as maps and JSON numbers
 * as Double.
 */
data class CicleDetailBean(
    @SerializedName("address")
    val address: String,
    @SerializedName("area")
    val area: String,
    @SerializedName("browse_number")
    val browseNumber: Int,
    @SerializedName("butler_route_amount")
    val butlerRouteAmount: Int,
    @SerializedName("circle_id")
    val circleId: Int,
    @SerializedName("circle_info")
    val circleInfo: List<Any>,
    @SerializedName("city")
    val city: String,
    @SerializedName("collect_amount")
    val collectAmount: Int,
    @SerializedName("comment_amount")
    val commentAmount: Int,
    @SerializedName("dynamic_id")
    val dynamicId: Int,
    @SerializedName("guide_route_amount")
    val guideRouteAmount: Int,
    @SerializedName("is_butler")
    val isButler: Int,
    @SerializedName("is_guide")
    val isGuide: Int,
    @SerializedName("is_me_collect")
    val isMeCollect: Int,
    @SerializedName("is_me_like")
    val isMeLike: Int,
    @SerializedName("is_post_travel_agency_plate_type")
    val isPostTravelAgencyPlateType: Int,
    @SerializedName("is_travel_agency")
    val isTravelAgency: Int,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("like_amount")
    val likeAmount: Int,
    @SerializedName("like_user_data")
    val likeUserData: List<LikeUserData>,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("photo")
    val photo: List<String>,
    @SerializedName("plate_type")
    val plateType: List<String>,
    @SerializedName("province")
    val province: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("time")
    val time: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("topic_id")
    val topicId: Int,
    @SerializedName("topic_name")
    val topicName: String,
    @SerializedName("travel_agency_name")
    val travelAgencyName: String,
    @SerializedName("travel_agency_pic")
    val travelAgencyPic: String,
    @SerializedName("travel_agency_route_amount")
    val travelAgencyRouteAmount: Int,
    @SerializedName("travel_agency_user_id")
    val travelAgencyUserId: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("user_info")
    val userInfo: UserInfo,
    @SerializedName("video")
    val video: String,
    @SerializedName("video_cover_url")
    val videoCoverUrl: String,
    @SerializedName("video_theme_id")
    val videoThemeId: Int,
    @SerializedName("video_theme_info")
    val videoThemeInfo: List<Any>,
    @SerializedName("voice")
    val voice: String
) {
    // One entry for each element of the like_user_data array; its name, user_id and vx_u_id keys
    // are the same as those in UserInfo.
    data class LikeUserData(
        @SerializedName("name")
        val name: String,
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("vx_u_id")
        val vxUId: Int
    )

    // Built from the single user_info object; sex is kept as the raw integer from the JSON.
    data class UserInfo(
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("sex")
        val sex: Int,
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("vx_u_id")
        val vxUId: Int
    )
}
