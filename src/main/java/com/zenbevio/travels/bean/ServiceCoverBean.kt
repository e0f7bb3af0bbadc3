/*
 * Mutable holder for one cover item's file URL, type and thumbnail URL.
 */
package com.zenbevio.travels.bean

data class ServiceCoverBean(
    var file_url: String,
    var type: String,
    var thumb_url: String
)
