/*
 * Immutable pair of a bargaining id and its help price as a String.
 */
package com.zenbevio.commonlib.bean

data class ReductionResponse(
    val bargaining_id: Int,
    val help_bargaining_price: String
)
