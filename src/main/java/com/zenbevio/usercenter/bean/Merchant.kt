/*
 * Wraps a single merchant_id, kept as a non-null String.
 */
package com.zenbevio.usercenter.bean

data class Merchant (

	val merchant_id : String
)
