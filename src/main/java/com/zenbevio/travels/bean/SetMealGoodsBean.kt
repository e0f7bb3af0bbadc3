/*
 * Paging wrapper like SetMealGiftResponse, but its MealData payload is declared non-null.
 */
package com.zenbevio.travels.bean

data class SetMealGoodsBean(
    val current_page: Int,
    val data: MealData,
    val size: Int,
    val total_page: Int
)
