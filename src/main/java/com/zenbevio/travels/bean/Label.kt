/*
 * Pairs a numeric id with its label text as an immutable value.
 */
package com.zenbevio.travels.bean

data class Label(
    val id: Int,
    val label: String
)
