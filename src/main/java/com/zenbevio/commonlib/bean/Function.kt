/*
 * Describes one entry by title, icon, url, app_id and integer type; only the function field is
 * nullable.
 */
package com.zenbevio.commonlib.bean

data class Function(
    val function: String?,
    val app_id: String,
    val icon: String,
    val title: String,
    val type: Int,
    val url: String
)
