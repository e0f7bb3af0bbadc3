/*
 * A name paired with an integer type code, Serializable for storage or transfer.
 */
package com.zenbevio.merchant.bean

import java.io.Serializable

data class Types(
    val name: String,
    val type: Int
) : Serializable
