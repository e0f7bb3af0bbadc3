package com.zenbevio.travels.bean

/**
 *    desc   :商品json信息
 */
data class ConsumeGoodsResponse(
        val list: List<ConsumeGoodsBean>
)
