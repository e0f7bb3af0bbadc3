/*
 * One page of ServiceXLItem entries, with the current and total page numbers.
 */
package com.zenbevio.travels.serviceManager.bean

data class ServiceXLListBase(
        val current_page: Int,
        val list: List<ServiceXLItem>,
        val size: Int,
        val total_page: Int
)
