/*
 * Shows goods categories as a two-level node tree: GoodsCategoryBean nodes get item type 1 and Sub
 * nodes get type 2, and the two providers registered in init draw them.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.zenbevio.merchant.bean.GoodsCategoryBean
import com.zenbevio.merchant.bean.Sub
import app.goods.adapter2.GoodsCategoryTitleProvider
import app.goods.adapter2.GoodsTypeItemProvider

class GoodTypeAdapter(data: MutableList<BaseNode>? = null) : BaseNodeAdapter(data) {

    init {
        addNodeProvider(GoodsCategoryTitleProvider())
        addNodeProvider(GoodsTypeItemProvider())
    }

    /**
     * Any other node class gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is GoodsCategoryBean -> 1
            is Sub -> 2
            else -> -1
        }
    }


}
