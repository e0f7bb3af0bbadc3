/*
 * Immutable data holder combining banners, a LockPrivilege list and several text fields.
 */
package com.zenbevio.travels.bean

import com.zenbevio.commonlib.bean.Banner

/**
 * Only need_green_scallop and is_withdrawal are Int; all other scalar fields here are String.
 */
data class GreenCoinMyBean(
    val banner: List<Banner>,
    val completion_green_scallop: String,
    val completion_percentage: String,
    val green_scallop: String,
    val is_withdrawal: Int,
    val little_rice: String,
    val little_rice_tips: String,
    val lock_privilege: List<LockPrivilege>,
    val need_green_scallop: Int,
    val withdrawal_tips: String
)
