/*
 * Describes one expense item with its icon, title, target url and count.
 */
package com.zenbevio.usercenter.bean

data class MyExpense(
    val app_id: String,
    val count: Int,
    val function: String,
    val icon: String,
    val title: String,
    val type: Int,
    val url: String
)
