/*
 * Holds one banner entry: an image path, a type and an optional video.
 */
package com.zenbevio.malllib.bean

data class DetailBanner(
    val path: String,
    val type: Int,
    val video: String = ""
)
