/*
 * Paging envelope: page counts and position wrapped around a nullable list of items.
 */
package com.zenbevio.commonlib.bean

data class BasePageNoBean<T>
(
    val total_page: Int, val total_count: Int,
    val page_size: Int, val page_no: Int, var data: List<T>?
)
