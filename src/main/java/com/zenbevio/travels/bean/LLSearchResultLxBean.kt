/*
 * Holds one page of LLSearchLxBean entries together with the current page number, a size and the
 * total page count.
 */
package com.zenbevio.travels.bean

data class LLSearchResultLxBean(
    val current_page: Int,
    val list: List<LLSearchLxBean>,
    val size: Int,
    val total_page: Int
)
