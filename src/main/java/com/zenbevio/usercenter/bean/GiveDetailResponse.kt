/*
 * Holds another account's name, avatar, plain and hidden account strings, an Int relation and a
 * list of AssetType entries.
 */
package com.zenbevio.usercenter.bean

data class GiveDetailResponse(
    val asset_type: List<AssetType>,
    val avatar: String,
    val name: String,
    val opposite_account: String,
    val opposite_account_hide: String,
    val opposite_user_id: String,
    val relation: Int
)
