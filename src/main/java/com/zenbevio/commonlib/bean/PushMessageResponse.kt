/*
 * Immutable holder for one received push message: its title, content, id, count, nullable
 * parameters and two separate integer type codes.
 */
package com.zenbevio.commonlib.bean

/**
 * Only msg_params may be null, so readers must handle a message with no order parameters.
 */
data class PushMessageResponse(

    /**
     * 消息体
     */
    val msg_content: String,

    /**
     * 消息体数量
     */
    val msg_count: Int,

    /**
     * 消息id
     */
    val msg_id: String,

    /**
     * 消息参数
     */
    val msg_params: PushMsgParams?,

    /**
     * 消息标题
     */
    val msg_title: String,

    /**
     * 消息类型
     *
     */
    val msg_type: Int,


    /**
     * 消息类型
     */
    val type: Int
)
