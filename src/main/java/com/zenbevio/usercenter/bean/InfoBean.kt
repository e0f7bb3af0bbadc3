/*
 * List row holding date, money and title as text; itemType stays reassignable.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class InfoBean(
    val date: String,
    val money: String,
    val title: String,

    override var itemType: Int
) : MultiItemEntity
