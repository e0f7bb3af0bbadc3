package com.zenbevio.travels.bean

import java.io.Serializable

/**
 * @param certificate_type 卡证类型
 * @param id_number    卡证号码
 * @param phone     联系电话
 * @param traveler_id 出行人id
 */
data class TravelerBean(
    val certificate_type: String,
    val certificate_name: String,
    val id_number: String,
    val name: String,
    val phone: String,
    val traveler_id: String,
    var isSelect: Boolean = false
) : Serializable
