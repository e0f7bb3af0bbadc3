/*
 * Serializable user record in which only phone is mutable and may be null.
 */
package com.tencent.qcloud.tim.uikit.bean

import java.io.Serializable

data class ImUserInfoResponse(
    val avatar: String,
    val im_account: String,
    val name: String,
    var phone: String?
) : Serializable
