package com.zenbevio.usercenter.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * WeChat account the server returns with code 4012 (no phone bound yet); sent back as JSON to vxbindphone.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class WechatUserBean(
    val openid: String?,
    val unionid: String?,
    val nickname: String?,
    val headimgurl: String?
) : Parcelable
