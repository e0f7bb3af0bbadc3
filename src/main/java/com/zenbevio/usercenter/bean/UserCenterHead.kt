package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 用户中心头部信息
 */
data class UserCenterHead(

    val notice: UserNotice?,
    val userinfo: Userinfo?,
    val assets: List<Income>?,

    override val itemType: Int = 7
) : MultiItemEntity
