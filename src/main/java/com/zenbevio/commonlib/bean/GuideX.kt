/*
 * Minimal immutable guide reference carrying only an avatar and guide_id.
 */
package com.zenbevio.commonlib.bean

data class GuideX(
    val avatar: String,
    val guide_id: Int
)
