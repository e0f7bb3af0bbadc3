/*
 * Holds the same id and label fields as Label, as a separate type.
 */
package com.zenbevio.travels.bean

data class Labelz(
    val id: Int,
    val label: String
)
