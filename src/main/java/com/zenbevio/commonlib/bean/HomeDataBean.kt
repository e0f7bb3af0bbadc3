/*
 * Immutable holder; only solar_term, window_switch and top_activity_entrance may be null, every
 * other field is required.
 */
package com.zenbevio.commonlib.bean

data class HomeDataBean(
    val banner: List<Banner>,
    val hot_search: String,
    val solar_term: String?,
    val video: String,
    val weather: Weather,
    val video_cover: String,
    val window_switch: FestivalWindowSwitch?,

    val top_activity_entrance: ActivityWindowSwitch?,
)
