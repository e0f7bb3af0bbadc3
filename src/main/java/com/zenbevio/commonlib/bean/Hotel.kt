/*
 * Serializable immutable value of three string fields and an Int type.
 */
package com.zenbevio.commonlib.bean

import java.io.Serializable

data class Hotel(
    val app_function: String,
    val app_id: String,
    val jump_url: String,
    val type: Int
) : Serializable
