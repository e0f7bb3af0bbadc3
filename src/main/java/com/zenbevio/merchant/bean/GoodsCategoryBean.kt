/*
 * A first-level goods category shown in an expandable adapter tree, with its second-level entries
 * supplied through childNode.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class GoodsCategoryBean(val id:Int,//一级类目ID
                             val name:String,//一级类目名称
                             val sub:MutableList<Sub>,//二级类目
                             override var childNode: MutableList<BaseNode>?//页面内二级可展开列表
):BaseExpandNode()
