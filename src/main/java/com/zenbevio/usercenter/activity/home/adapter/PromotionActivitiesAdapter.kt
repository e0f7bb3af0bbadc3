/*
 * Binds a list of strings to user_item_promotion_activities rows. convert sets nothing, so each
 * row shows the layout exactly as inflated.
 */
package com.zenbevio.usercenter.activity.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R

class PromotionActivitiesAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.user_item_promotion_activities, data) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
