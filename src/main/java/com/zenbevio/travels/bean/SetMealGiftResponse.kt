/*
 * Paging wrapper whose data is nullable, so a page may carry no SetMealGiftBean.
 */
package com.zenbevio.travels.bean

data class SetMealGiftResponse(
    val total_page: Int,
    val current_page: Int,
    val size: Int,
    val data: SetMealGiftBean?
)
