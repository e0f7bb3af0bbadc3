/*
 * Describes one cover media item with its file URL, thumbnail URL and type code.
 */
package com.zenbevio.travels.tourDesManager.bean

data class ServiceCover(

    val file_url: String,
    val thumb_url: String,

    val type: Int,

)
