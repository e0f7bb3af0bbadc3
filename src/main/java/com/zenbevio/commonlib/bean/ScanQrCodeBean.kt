/*
 * Immutable holder for scan result fields; type is text, while scene and store_id are numbers.
 */
package com.zenbevio.commonlib.bean

data class ScanQrCodeBean(
    val code: String,
    val scene: Int,
    val store_id: Int,
    val type: String
)
