package com.zenbevio.commonlib.event

/**
 * 刷新动态评论数量
 */
data class RefreshDropRingEvent(
        val dynamicId: String,
        val isMeLike: Int = 0,
        val likeCoumt: String = "",
        val commentCount: String = "",
        val isDelete: Boolean = false,
        val isComment: Boolean = false,
        val isLike:Boolean = false
)
