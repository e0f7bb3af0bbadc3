/*
 * Immutable value holder for three strings, file_url, type and thumb_url, compared by value.
 */
package com.zenbevio.travels.bean

data class PushImageBean(
    public val file_url: String,
    public val type: String,
    public val thumb_url: String,

)
