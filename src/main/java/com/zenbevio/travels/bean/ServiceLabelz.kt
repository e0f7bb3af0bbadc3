/*
 * Mirrors ServiceLabel field for field, but as a separate data class its instances never equal
 * ServiceLabel ones.
 */
package com.zenbevio.travels.bean

data class ServiceLabelz(
    val create_time: Int,
    val deleted: Int,
    val id: Int,
    val service_name: String
)
