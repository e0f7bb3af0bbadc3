/*
 * Immutable data-class holder; equals and hashCode compare all nine fields, including fractional
 * star.
 */
package com.zenbevio.commonlib.bean

data class HomeGuide(
    val avatar: String,
    val guide_id: String,
    val label_name: List<String>,
    val name: String,
    val photo_num: String,
    val profile: String,
    val sex: Int,
    val user_id: String,
    val star: Double,   //走心的等级
)
