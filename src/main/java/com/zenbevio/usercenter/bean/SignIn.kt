/*
 * Sign-in day and point counts, shown as a list item whose type defaults to 1.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SignIn(
    val sign_in_days: Int,
    val sign_in_point: Int,
    val point: Int,
    override var itemType: Int = 1
): MultiItemEntity
