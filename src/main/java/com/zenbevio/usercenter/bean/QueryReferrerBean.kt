/*
 * Holds four non-null strings; user_id is a String here, while Profile types its user_id as Int.
 */
package com.zenbevio.usercenter.bean

data class QueryReferrerBean(
        val name:String,
        val avatar:String,
        val open_id:String,
        val user_id:String
)
