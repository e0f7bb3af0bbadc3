/*
 * Wraps a single string value held in the data field.
 */
package com.zenbevio.travels.serviceManager.bean

data class DataMoudle(
    val data: String,
)
