/*
 * Holds one editable content block with its type, text, sort key and thumbnail URL.
 */
package com.zenbevio.travels.bean

data class RouteServiceBean(
    var type: String,
    var content: String,
    var sort: String,
    var thumb_url: String
)
