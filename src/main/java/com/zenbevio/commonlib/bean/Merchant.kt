/*
 * Holds a merchant identifier as a string in a one-field data class.
 */
package com.zenbevio.commonlib.bean

data class Merchant(
    val merchant_id: String
)
