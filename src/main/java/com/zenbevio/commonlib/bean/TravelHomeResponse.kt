package com.zenbevio.commonlib.bean

/**
 * 旅游首页请求返回
 *
 */
data class TravelHomeResponse(
    val banner: Banner,

    val guide_list: List<Guide>?,

    val hot_search: List<String>?,     // 热搜

    val icon: List<Banner>,

    val route_service_list: List<Banner>?,

    val topic_category: List<TravelCircleCategory>
)
