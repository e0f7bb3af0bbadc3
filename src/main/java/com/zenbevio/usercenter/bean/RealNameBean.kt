package com.zenbevio.usercenter.bean

/**
 * create_time 	是 	string 	申请时间戳
 * real_name 	是 	string 	用户姓名
 * id_card 	是 	string 	身份证号
 * face_url 	是 	string 	正面照片
 * face_hand_url 	是 	string 	手持证件照
 *
 * */
data class RealNameBean(
    val address: String,
    val birth: String,
    val card_name: String,
    val card_type: String,
    val create_time: String,
    val face_hand_url: String,
    val face_url: String,
    val id: String,
    val id_card: String,
    val open_id: String,
    val real_name: String,
    val reason: String,
    val sex: String,
    val status: String,
    val update_time: String,
    val user_id: String
)
