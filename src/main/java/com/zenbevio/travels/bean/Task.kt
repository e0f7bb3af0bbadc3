/*
 * Title with grouped and needed amounts; only ungrouped_people_amount can be changed after
 * construction.
 */
package com.zenbevio.travels.bean

data class Task(
    val grouped_amount: Int,
    val identity_type: Int,
    val need_grouped_amount: Int,
    val title: String,
    var ungrouped_people_amount: Int
)
