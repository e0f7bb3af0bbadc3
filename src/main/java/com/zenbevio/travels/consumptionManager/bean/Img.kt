/*
 * Holds an image's full URL, thumbnail URL and type as Serializable strings.
 */
package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

data class Img(
    val file_url: String,
    val thumb_url: String,
    val type: String
):Serializable
