/*
 * Holds one page of GjdllxList items with paging counts and a mutable load type.
 */
package com.zenbevio.commonlib.bean

data class GjdllxBean(
    val current_page: Int,
    val list: List<GjdllxList>,
    val size: Int,
    val total_page: Int,
    var loadType: Int,
    val service_people_amount: Int = 0
) {

    /**
     * Values for loadType, the only var field, so it can be changed after construction.
     */
    companion object {
        const val LOAD_TYPE_REFRESH_OR_INIT = 1
        const val LOAD_TYPE_MORE = 2
    }
}
