/*
 * Holds a nullable status plus nullable start and end times as Long values.
 */
package com.zenbevio.travels.bean

data class ExchangeStatusBean(

        var status: Int?,
        var start_time: Long?,
        var end_time: Long?
)
