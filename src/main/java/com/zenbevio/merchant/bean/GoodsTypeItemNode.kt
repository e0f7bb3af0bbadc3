/*
 * Tree node holding a goods type string, with children null by default.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.node.BaseNode

class GoodsTypeItemNode(val type: String, override val childNode: MutableList<BaseNode>? = null) :
    BaseNode() {

}
