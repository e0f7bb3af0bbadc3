/*
 * Minimal label carrying only a service name, with no id or timestamps.
 */
package com.zenbevio.travels.bean

data class ServiceLabels(
    val service_name: String
)
