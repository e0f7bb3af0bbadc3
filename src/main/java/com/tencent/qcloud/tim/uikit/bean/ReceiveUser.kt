/*
 * One element of the receive_user_list in OpenRedInfoBean and SingleRedbagInfoBean.
 */
package com.tencent.qcloud.tim.uikit.bean

data class ReceiveUser(
    /**金额*/
    val amount: Double,
    val avatar: String,
    val is_optimum: Int,
    val name: String,
    /**接收时间*/
    val time: String
)
