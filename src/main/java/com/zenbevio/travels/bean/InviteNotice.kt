/*
 * Holds five read-only values: a function string, a title, an integer type, a URL and an icon
 * string.
 */
package com.zenbevio.travels.bean

data class InviteNotice(
    val function: String,
    val title: String,
    val type: Int,
    val url: String,
    val icon: String
)
