package com.zenbevio.commonlib.bean

//广告数据
data class Banner(
    val app_id: String,
    val file_type: Int?,
    val function: String,
    val icon: String,
    val id: Int? = 0,
    val owner_type: Int?,
    val title: String,
    val type: Int,
    val url: String,
)
