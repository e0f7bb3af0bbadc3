package com.tencent.qcloud.tim.uikit.bean

/**
 * 单聊红包详情
 */
data class SingleRedbagInfoBean(
        val amount: String,
        val avatar: String,
        val describe: String,
        val name: String,
        val number: String,
        val receive_user_list: List<ReceiveUser>?,
        val status: Int,
        val title: String
)
