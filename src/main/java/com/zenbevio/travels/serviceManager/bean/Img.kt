/*
 * Image with file and thumbnail URLs and an Int type; Serializable for passing between components.
 */
package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

data class Img(
    val file_url: String,
    val thumb_url: String,
    val type: Int
) : Serializable
