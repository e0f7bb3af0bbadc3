/*
 * Describes a found user and is Serializable so it can be stored or passed on; only
 * opposite_account_hide may be null.
 */
package com.zenbevio.usercenter.bean

import java.io.Serializable

data class GiveSearchUserBean(
    val avatar: String,
    val name: String,
    val opposite_account: String,
    val opposite_user_id: Int,
    val relation: Int,
    val opposite_account_hide: String?
):Serializable{}
