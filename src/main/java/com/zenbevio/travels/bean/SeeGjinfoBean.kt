package com.zenbevio.travels.bean

/**
 * Every field is non-null with no default, so each must be supplied.
 */
data class SeeGjinfoBean(
    val avatar: String,//头像

    val label_list: List<String>,//自定义标签

    val name: String,//姓名

    val phone: String,//手机号

    val video: String,//视频url

    val photo: List<String>,//图片url

    val profile: String,//简介

    val service_label: List<ServiceLabelz>,//服务标签

    val service_people_number: Int,

    val sex: Int,//性别

    val sign: String,//签名
)
