/*
 * Holds one typed item with its app id, icon, title and url.
 */
package com.zenbevio.usercenter.bean

data class OtherPlay(
    val type: Int,
    val app_id: String,
    val icon: String,
    val title: String,
    val url: String
)
