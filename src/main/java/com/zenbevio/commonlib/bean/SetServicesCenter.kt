/*
 * Value holder with title and content; is_need defaults to false when omitted.
 */
package com.zenbevio.commonlib.bean

data class SetServicesCenter(
        val content: String,
        val is_need: Boolean = false,
        val title: String
)
