package com.zenbevio.commonlib.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A WeChat Pay order as the server signs it; WXPayEntryActivity turns it into a PayReq.
 */
@Parcelize
data class WechatPayBean(
    val appid: String?,
    val noncestr: String?,
    val `package`: String?,
    val partnerid: String?,
    val prepayid: String?,
    val sign: String?,
    val timestamp: Long,
    val body: String? = null,
    val paySignData: String? = null
) : Parcelable
