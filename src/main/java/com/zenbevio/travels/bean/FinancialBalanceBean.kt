/*
 * Balance payload: nullable property and exchange-center lists plus a detail string.
 */
package com.zenbevio.travels.bean

data class FinancialBalanceBean(
        val property_list: List<FinancialTypeList>?,
        val blue_scallop_detail: String,
        val exchange_center: List<FinancialChangeCenter>?
)
