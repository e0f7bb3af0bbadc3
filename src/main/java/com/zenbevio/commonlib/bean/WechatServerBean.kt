package com.zenbevio.commonlib.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A WeChat mini-program to open: its original id, page path and version type.
 */
@Parcelize
data class WechatServerBean(
    val appid: String?,
    val path: String?,
    val version_type: String?
) : Parcelable
