package com.zenbevio.travels.bean

import java.util.ArrayList

/**
 * @Description: 个人介绍bean
 */
data class GjxxBean(
    val avatar: String,
    val label_list: ArrayList<String>,
    val name: String,
    val phone: String,
    val photo: ArrayList<String>,
    var video: String,
    val profile: String,
    val service_label: ArrayList<ServiceLabel>,
    val service_people_number: Int,
    val sex: Int,
    val sign: String,
    val is_my_self: Int,
    val user_id: String
)
