/*
 * Holds three read-only Int fields, and no range check is applied to them.
 */
package com.zenbevio.commonlib.bean

data class RoleResponse(
    val is_guide: Int,
    val is_travel_agency: Int,
    val is_butler: Int
)
