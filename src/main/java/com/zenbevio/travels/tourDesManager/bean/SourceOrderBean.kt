/*
 * Holds one page of order items, with mutable paging fields and list.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SourceOrderBean(

    var current_page: Int,

    var list: MutableList<SourceOrderItemBean>,

    var size: Int,

    var total_page: Int,

)
