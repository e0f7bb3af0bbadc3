/*
 * Holds an amount, its unit and a display message as strings, all reassignable after construction.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SeeDataTimeBean(
    var amount: String,
    var unit: String,
    var showMsg: String,
)
