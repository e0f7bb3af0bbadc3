/*
 * A dated money row whose mutable itemType tells a multi-item list adapter which layout to use.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Bean(val date:String,val money:String,val title:String,override var itemType: Int) : MultiItemEntity
