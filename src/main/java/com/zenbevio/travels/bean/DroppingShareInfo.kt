package com.zenbevio.travels.bean

import com.google.gson.annotations.SerializedName

/**
 * 坠落分享信息
 */
data class DroppingShareInfo(
        /**
         * 描述
         */
        @SerializedName("desc")
        val desc: String,
        /**
         * 图标
         */
        @SerializedName("img")
        val img: String,
        /**
         * 标题
         */
        @SerializedName("title")
        val title: String,
        /**
         * 链接
         */
        @SerializedName("url")
        val url: String
)
