/*
 * Immutable pair of two strings; as a data class it gets value equality and copy.
 */
package com.zenbevio.travels.bean

data class ProvinceBeasn(
    val cri_code: String,
    val cri_name: String
)
