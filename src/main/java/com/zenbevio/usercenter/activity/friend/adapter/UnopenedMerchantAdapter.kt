/*
 * Binds rows of merchants who have not opened a shop. The name field shows the phone number and
 * the time field shows settle_time.
 */
package com.zenbevio.usercenter.activity.friend.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.ShopResponse

class UnopenedMerchantAdapter(data: MutableList<ShopResponse>? = null) : BaseQuickAdapter<ShopResponse, BaseViewHolder>(
    R.layout.user_item_unopened_merchant, data
), LoadMoreModule {
    init {
        // Taps on the call view reach the page's child-click listener.
        addChildClickViewIds(R.id.user_tv_call_merchant)
    }

    override fun convert(holder: BaseViewHolder, item: ShopResponse) {
        holder.setText(R.id.user_tv_merchant_name, item.phone)
            .setText(R.id.user_tv_register_time, item.settle_time)
    }
}
