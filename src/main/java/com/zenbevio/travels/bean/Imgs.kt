/*
 * Holds one image as a file URL, a thumbnail URL and a type kept as text.
 */
package com.zenbevio.travels.bean

data class Imgs(
    val file_url: String,
    val thumb_url: String,
    val type: String
)
