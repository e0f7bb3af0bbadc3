/*
 * Holds a file URL, a thumbnail URL and an integer type as read-only values, the same shape as
 * Imgsz.
 */
package com.zenbevio.travels.bean

data class Imgszs(
    val file_url: String,
    val thumb_url: String,
    val type: Int
)
