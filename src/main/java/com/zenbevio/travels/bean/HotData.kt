/*
 * Holds one hot destination, with its name, a file URL and a numeric id.
 */
package com.zenbevio.travels.bean

data class HotData(
    val destination_name: String,
    val file_url: String,
    val id: Int
)
