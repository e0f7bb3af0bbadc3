/*
 * An item record that @Parcelize makes Parcelable, so it can be passed in Bundles and Intents. The
 * type field is compared against the companion constants, and index and isSelect stay mutable
 * after creation.
 */
package com.tencent.qcloud.xiaozhibo.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates CREATOR itself, so the lint check for a missing one is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class TelbeRenListResponse(
    val type: Int,
    val article_id: String,
    val article_name: String,
    val img: String,
    val price: String,
    val share_money: String?,
    val share_percent: String?,
    val sold: Int,
    var index: Int,
    val is_delivery: Int,
    var isSelect: Boolean = false,
    val explain_time: Int,
    val destination: String?,
    val can_be_purchased: String?
) : Parcelable {
    companion object {
        const val TYPE_GOODS = 1
        const val TYPE_ROUTE = 2
    }
}
