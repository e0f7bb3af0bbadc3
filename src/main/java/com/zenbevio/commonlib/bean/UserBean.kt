/*
 * Pairs a user's integer id with a token and an expire string.
 */
package com.zenbevio.commonlib.bean

data class UserBean(
        val token:String,
        val id:Int,
        val expire:String
)
