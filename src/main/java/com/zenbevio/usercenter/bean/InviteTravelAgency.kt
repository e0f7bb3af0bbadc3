/*
 * A display flag plus a link; is_show is an Int, not a Boolean.
 */
package com.zenbevio.usercenter.bean

data class InviteTravelAgency(
    val is_show: Int,
    /**
     * 邀请旅行社相关页面地址
     */
    val jump_url: String
)
