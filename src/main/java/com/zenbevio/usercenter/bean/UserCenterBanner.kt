package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 用户中心Banner列表项
 */
data class UserCenterBanner(
    var banner: List<UserBanner>? = null,
    override val itemType: Int = 5
): MultiItemEntity
