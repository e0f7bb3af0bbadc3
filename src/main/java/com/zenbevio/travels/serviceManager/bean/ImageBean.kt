/*
 * Image record with string id, url and type plus an Int localUrl.
 */
package com.zenbevio.travels.serviceManager.bean

data class ImageBean(
    val id: String,
    val url: String,
    val type: String,
    val localUrl: Int
)
