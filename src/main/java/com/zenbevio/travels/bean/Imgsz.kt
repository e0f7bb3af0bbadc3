/*
 * Holds one image as a file URL, a thumbnail URL and an integer type.
 */
package com.zenbevio.travels.bean

data class Imgsz(
    val file_url: String,
    val thumb_url: String,
    val type: Int
)
