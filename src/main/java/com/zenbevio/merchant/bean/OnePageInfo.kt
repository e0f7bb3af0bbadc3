/*
 * Holds store fields such as status, expire_time and today_profit. Implementing MultiItemEntity
 * lets a multi-type adapter choose each row's layout from itemType.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OnePageInfo(var apply_id: String, var store_id : Int, var type: String, var name: String, var logo: String, var status: String, var expire_time: Long,
                       var wait_express: String, var wait_back: String, var verify_back: String, var today_profit: String,
                       val is_show_pension: Int, val pension_status: Int, override var itemType: Int): MultiItemEntity {

}
