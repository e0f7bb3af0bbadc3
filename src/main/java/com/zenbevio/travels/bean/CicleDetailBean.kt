package com.zenbevio.travels.bean

import g.s.d.z.c

/**
 * Every property is non-null with no default, so each must be supplied to construct it, and equals
 * and hashCode compare all of them, including list contents. Latitude and longitude are held as
 * text and need parsing before any numeric use.
 */
data class CicleDetailBean(
    @c("address")
    val address: String,
    @c("area")
    val area: String,
    @c("browse_number")
    val browseNumber: Int,
    @c("butler_route_amount")
    val butlerRouteAmount: Int,
    @c("circle_id")
    val circleId: Int,
    @c("circle_info")
    val circleInfo: List<Any>,
    @c("city")
    val city: String,
    @c("collect_amount")
    val collectAmount: Int,
    @c("comment_amount")
    val commentAmount: Int,
    @c("dynamic_id")
    val dynamicId: Int,
    @c("guide_route_amount")
    val guideRouteAmount: Int,
    @c("is_butler")
    val isButler: Int,
    @c("is_guide")
    val isGuide: Int,
    @c("is_me_collect")
    val isMeCollect: Int,
    @c("is_me_like")
    val isMeLike: Int,
    @c("is_post_travel_agency_plate_type")
    val isPostTravelAgencyPlateType: Int,
    @c("is_travel_agency")
    val isTravelAgency: Int,
    @c("latitude")
    val latitude: String,
    @c("like_amount")
    val likeAmount: Int,
    @c("like_user_data")
    val likeUserData: List<LikeUserData>,
    @c("longitude")
    val longitude: String,
    @c("photo")
    val photo: List<String>,
    @c("plate_type")
    val plateType: List<String>,
    @c("province")
    val province: String,
    @c("status")
    val status: Int,
    @c("time")
    val time: Int,
    @c("title")
    val title: String,
    @c("topic_id")
    val topicId: Int,
    @c("topic_name")
    val topicName: String,
    @c("travel_agency_name")
    val travelAgencyName: String,
    @c("travel_agency_pic")
    val travelAgencyPic: String,
    @c("travel_agency_route_amount")
    val travelAgencyRouteAmount: Int,
    @c("travel_agency_user_id")
    val travelAgencyUserId: Int,
    @c("type")
    val type: Int,
    @c("user_info")
    val userInfo: UserInfo,
    @c("video")
    val video: String,
    @c("video_cover_url")
    val videoCoverUrl: String,
    @c("video_theme_id")
    val videoThemeId: Int,
    @c("video_theme_info")
    val videoThemeInfo: List<Any>,
    @c("voice")
    val voice: String
) {
    // Nested, not inner, so it holds no reference to an enclosing CicleDetailBean and can be built
    // on its own.
    data class LikeUserData(
        @c("name")
        val name: String,
        @c("user_id")
        val userId: Int,
        @c("vx_u_id")
        val vxUId: Int
    )

    // Shares name, userId and vxUId with LikeUserData but is a separate type, so neither can stand
    // in for the other.
    data class UserInfo(
        @c("avatar")
        val avatar: String,
        @c("name")
        val name: String,
        @c("sex")
        val sex: Int,
        @c("user_id")
        val userId: Int,
        @c("vx_u_id")
        val vxUId: Int
    )
}
