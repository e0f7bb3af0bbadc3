package com.zenbevio.commonlib.bean

/**
 * 分享信息
 *
 */
data class ShareResponseBean(
        val desc: String,  // 描述

        val img: String,  // 分享的图片

        val title: String,

        val url: String,

        val notify_pic_url: String?,

        val img_2d: String?
)
