/*
 * Groups integer counts with one chart_jump_html string; the is_-prefixed fields are typed Int
 * rather than Boolean, so callers compare numbers.
 */
package com.zenbevio.usercenter.bean

data class PromotePerformanceResponse(
        val days: Int,
        val total_son_tanke: Int,
        val total_pre_son_tanke: Int,
        val son_tanke_count: Int,
        val pre_son_tanke_count: Int,
        val is_obtain_lvshang: Int,
        val is_can_obtain: Int,
        val is_display_chart: Int,
        val chart_jump_html: String
)
