/*
 * Bundles several nullable lists and nested beans into one immutable value.
 */
package com.zenbevio.commonlib.bean

/**
 * Only jump_function is non-nullable, so callers must null-check every other field.
 */
data class HomeResponse(
    val banner: List<BannerResponse>?,
    val banner_activity: List<BannerResponse>?,
    val house_keeper: List<HomeHouseKeeper>?,
    val travel_line: List<TravelLine>?,
    val kingkong_7: Kingkong7?,
    val guide_list: List<HomeGuide>?,
    val route_service_list: List<RouteServiceList>?,
    val icon_config: List<KingKong>?,
    val jump_function: HomeOtherData
)
