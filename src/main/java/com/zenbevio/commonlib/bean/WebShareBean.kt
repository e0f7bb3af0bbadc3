/*
 * Pairs a non-null Data payload with an Int type; both properties are read-only.
 */
package com.zenbevio.commonlib.bean

data class WebShareBean(
    val `data`: Data,
    val type: Int
)
