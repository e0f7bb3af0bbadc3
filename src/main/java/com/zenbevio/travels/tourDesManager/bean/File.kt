/*
 * Pairs a file URL with a thumbnail URL and an integer type code.
 */
package com.zenbevio.travels.tourDesManager.bean

data class File(
    val file_url: String,
    val thumb_url: String,
    val type: Int
)
