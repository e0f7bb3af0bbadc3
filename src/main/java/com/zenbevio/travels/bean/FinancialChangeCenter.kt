/*
 * One exchange-center entry holding icon, title, rule text and a type string.
 */
package com.zenbevio.travels.bean

data class FinancialChangeCenter(
        val icon: String,
        val title: String,
        val rule: String,
        val type: String
)
