/*
 * Mutable media item with a path, type string, thumbnail URL and local path.
 */
package com.zenbevio.travels.bean

data class ImageVideoTypeBean(
    var path: String,
    var type: String,
    var thumlUrl: String,
    var localPath: String
)
