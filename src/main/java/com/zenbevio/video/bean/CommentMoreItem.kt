package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 二级查看更多评论 - 列表项
 */
data class CommentMoreItem(
    val comment_id: String,
    val isEnd: Boolean,
    override var childNode: MutableList<BaseNode>?
) : BaseNode()
