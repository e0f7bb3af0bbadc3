/*
 * Mutable media record: a file URL, a type string and a thumbnail URL.
 */
package com.zenbevio.travels.bean

data class ImagesBean(
    var file_url: String,
    var type: String,
    var thumb_url: String
)
