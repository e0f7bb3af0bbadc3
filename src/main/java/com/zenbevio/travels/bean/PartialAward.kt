/*
 * Immutable pair of two strings, compared by value as a data class.
 */
package com.zenbevio.travels.bean

data class PartialAward(
    val avatar: String,
    val prize: String
)
