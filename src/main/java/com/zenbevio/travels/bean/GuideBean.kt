package com.zenbevio.travels.bean

/**
 * 导游列表bean
 */
data class GuideBean (
    var total_page: Int,
    var current_page: Int,
    var size: Int,
    var list: ArrayList<GuideListBean>
)
