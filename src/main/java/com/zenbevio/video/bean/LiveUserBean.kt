/*
 * Pairs a head string with a name, and LikeHead holds a list of these.
 */
package com.zenbevio.video.bean

data class LiveUserBean(
    val head: String,
    val name: String
)
