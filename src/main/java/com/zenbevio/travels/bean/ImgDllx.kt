/*
 * Read-only media record with file and thumbnail URLs, where type is an Int.
 */
package com.zenbevio.travels.bean

data class ImgDllx (
    val file_url : String,
    val thumb_url : String,
    val type : Int
)
