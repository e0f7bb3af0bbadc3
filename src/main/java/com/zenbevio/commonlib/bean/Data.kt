/*
 * Groups a title, description, image, url and vx_app_id string into one immutable record.
 */
package com.zenbevio.commonlib.bean

data class Data(
    val desc: String,
    val img: String,
    val title: String,
    val url: String,
    val vx_app_id: String
)
