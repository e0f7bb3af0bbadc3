/*
 * Holds a single cover string as an immutable data class value.
 */
package com.zenbevio.video.bean

data class LiveBean(
    val cover: String
)
