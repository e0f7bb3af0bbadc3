package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 主评论 - 评论项
 */
data class CommentMainItemResponse(
    val comment_id: String,
    val user_name: String,
    val user_icon: String,
    val comment_content: String,
    val comment_time: String,
    override var childNode: MutableList<BaseNode>?
) : BaseExpandNode()
