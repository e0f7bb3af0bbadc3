/*
 * Holds one mutable string, dynamic_id, in a Kotlin data class.
 */
package com.zenbevio.video.bean

data class DynamicResponse(
    var dynamic_id: String
)
