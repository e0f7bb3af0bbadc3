/*
 * Titled expandable tree node over child BaseNodes; init marks each instance collapsed when it is
 * created.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class GoodsTypeTitleNode(
    val title: String,
    override val childNode: MutableList<BaseNode>?
) : BaseExpandNode() {
    init {
        isExpanded = false
    }
}
