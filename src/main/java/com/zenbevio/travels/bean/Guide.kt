/*
 * Immutable data holder pairing an avatar string with two string identifiers.
 */
package com.zenbevio.travels.bean

data class Guide(
    val avatar: String,
    val guide_id: String,
    val user_id: String
)
