/*
 * Carries an optional live id and a numeric store id for a message.
 */
package com.zenbevio.commonlib.bean

data class MsgParams(
    val live_id: String?,
    val store_id : Int
)
