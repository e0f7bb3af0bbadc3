/*
 * Holds one user entry of an attention list. Every field has a default, and the last three fields
 * are mutable.
 */
package com.zenbevio.video.bean

data class AttentionListResponse(
    val user_id: Int=0,
    val name: String="",
    val avatar: String="",
    val profile: String? = "",
    val live_id:String = "",
    var is_live_ing:Int = 0,
    var is_mutual_relations:Int = 0,
    var isAttention:Boolean  = true
)
