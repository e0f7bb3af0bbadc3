/*
 * Immutable label record pairing integer id, create_time and deleted values with a service name.
 */
package com.zenbevio.travels.bean

data class ServiceLabel(
    val create_time: Int,
    val deleted: Int,
    val id: Int,
    val service_name: String
)
