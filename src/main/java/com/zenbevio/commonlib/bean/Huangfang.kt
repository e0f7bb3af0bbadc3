/*
 * Same four fields as Hotel, but a separate Serializable type.
 */
package com.zenbevio.commonlib.bean

import java.io.Serializable

data class Huangfang(
    val app_function: String,
    val app_id: String,
    val jump_url: String,
    val type: Int
) : Serializable
