/*
 * Holds one page of goods results along with its paging counters.
 */
package com.zenbevio.merchant.bean

import com.zenbevio.commonlib.bean.CommonGoodsInfoBean

data class StoreGoodsBean(
    val total_page: Int,
    val current_page: Int,
    val size: Int,
    val list: List<CommonGoodsInfoBean>,
)
