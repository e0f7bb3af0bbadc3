/*
 * Holds two integer scallop counts and a money amount that defaults to 0.0.
 */
package com.zenbevio.travels.consumptionManager.bean

data class TraMoneyBean(
    val blue_scallop: Int,
    val money: Double = 0.0,
    val yellow_scallop: Int
)
