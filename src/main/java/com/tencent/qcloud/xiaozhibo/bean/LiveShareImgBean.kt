/*
 * Carries one image URL string, notify_pic_url, as an immutable value.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class LiveShareImgBean(
    val notify_pic_url: String
)
