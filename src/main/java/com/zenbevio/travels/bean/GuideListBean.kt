/*
 * Holds one guide entry in a list, where route amount and star default to zero when omitted and
 * profile, area and sex may be null.
 */
package com.zenbevio.travels.bean

data class GuideListBean (
    val avatar: String,
    val guide_id: Int,
    val guide_route_amount: Int? = 0,
    val name: String,
    val profile: String?,
    val service_area: String?,
    val sex: Int?,
    val star: Double? = 0.0,
    val user_id: String,
    val is_has_video: Int
) {
    /**
     * The string values differ from the constant names: for example, STATUS_WELCOME holds
     * mostPopular.
     */
    companion object {
        //综合
        const val STATUS_COMPOSITE = "composite"
        //热门
        const val STATUS_WELCOME = "mostPopular"
        //最高评分
        const val STATUS_RATED = "highestRated"
    }
}
