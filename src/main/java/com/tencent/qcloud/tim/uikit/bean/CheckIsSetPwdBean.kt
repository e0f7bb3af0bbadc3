/*
 * Plain class, not a data class, so instances compare by identity; holds an integer flag and a
 * phone.
 */
package com.tencent.qcloud.tim.uikit.bean

class CheckIsSetPwdBean(
    val is_need_set_pay_pwd: Int,
    val phone: String
)
