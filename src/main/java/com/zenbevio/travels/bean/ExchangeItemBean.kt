/*
 * Pairs a nullable id with subject and object amounts held as doubles.
 */
package com.zenbevio.travels.bean

data class ExchangeItemBean(

        var id: Int?,
        val subject_num: Double,
        val object_num: Double
)
