/*
 * Only input can be changed and defaults to 0 when omitted; content alone may be null.
 */
package com.zenbevio.travels.bean

data class ConsumeGiveResponse(
    val id: Int,
    val gift_field: String,
    val gift_title: String,
    val sum: Int,
    val type: Int,
    val content: String?,
    var input: Int = 0 //没有录入的
)
