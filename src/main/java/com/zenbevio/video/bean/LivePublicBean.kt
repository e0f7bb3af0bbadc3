/*
 * Carries only a live ID string, with value equality from the data class.
 */
package com.zenbevio.video.bean

data class LivePublicBean(
    val live_id:String
)
