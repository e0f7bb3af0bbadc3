/*
 * Groups the DataX entries that belong to a single month.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SeeDateListBeanChild(
    val data: List<DataX>,
    val month: String//日期月份
)
