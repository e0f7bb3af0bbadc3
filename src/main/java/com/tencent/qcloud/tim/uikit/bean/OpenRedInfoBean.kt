package com.tencent.qcloud.tim.uikit.bean

/**拆红包*/
data class OpenRedInfoBean(
        val amount: String,
        val avatar: String,
        val collection_completion_time: Long,
        val describe: String,
        val exclusive_is_receive: Int,
        val exclusive_name: String,
        /**是否领取*/
        var me_is_receive: Int,
        val me_receive_amount: String,
        val name: String,
        val number: String,
        val page_no: Int,
        val page_size: Int,
        val receive_user_list: List<ReceiveUser>?,
        var status: Int,
        val total_count: Int,
        val total_page: Int,
        val type: Int,
        val title: String,
        /**是否是专属红包*/
        val is_me_exclusive: Int
)
