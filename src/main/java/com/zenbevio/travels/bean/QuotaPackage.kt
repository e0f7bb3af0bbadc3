/*
 * Immutable value holder of seventeen fields, ten Int and seven String, with no logic of its own;
 * equality, hashing and copy come from the data class.
 */
package com.zenbevio.travels.bean

data class QuotaPackage(
    val create_time: Int,
    val goods_ids: String,

    val goods_img: String,
    val goods_title: String,
    val id: Int,
    val identity_type: Int,
    val identity_type_img: String,
    val in_nums: Int,
    val match_type: String,
    val out_nums: Int,
    val params: String,
    val parent_goods_id: Int,
    val parent_id: Int,
    val percent: String,
    val status: Int,
    val update_time: Int,
    val user_id: Int

)
