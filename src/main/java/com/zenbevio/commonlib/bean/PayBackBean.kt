/*
 * Wraps a single integer pay_status value in a data class.
 */
package com.zenbevio.commonlib.bean

data class PayBackBean constructor(

    val pay_status: Int



)
