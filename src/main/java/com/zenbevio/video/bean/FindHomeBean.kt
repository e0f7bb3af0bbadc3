/*
 * Holds a single name string as an immutable data class value.
 */
package com.zenbevio.video.bean

data class FindHomeBean(
    val name: String
)
