/*
 * Carries a condition result as a nullable status code with optional detail text.
 */
package com.zenbevio.travels.bean

data class ExchangeBlueConditionBean(

        var status: Int?,
        var detail: String?
)
