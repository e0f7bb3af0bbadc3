/*
 * Describes one grade level: its images, lock state, privileges, tips, a rate and a list of
 * section values, where only privilege_info may be null.
 */
package com.zenbevio.travels.bean

data class UpgradeLadder(
    val grade: Int,
    val image_url: String,
    val is_lock: Int,
    val privilege: String,
    val section: List<Double>,
    val title: String,
    val unlock_image_url: String,
    val upgrade_tips: String,
    val rate: Double,
    val upgrade_yellow_scallop_tips: String,
    val privilege_info: String?
)
