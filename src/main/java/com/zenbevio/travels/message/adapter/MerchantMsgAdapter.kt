/*
 * Reuses OrderMsgAdapter for merchant messages and overrides only the order view's visibility,
 * which comes out visible for every message type.
 */
package com.zenbevio.travels.message.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.zenbevio.commonlib.bean.MessageBean

/**
 * 商家消息适配器
 */
class MerchantMsgAdapter : OrderMsgAdapter(), LoadMoreModule {

    override fun updateOrderVisibility(tvOrder: TextView, bean: MessageBean) {
        val visibility = when (bean.type) {
            1, 2 -> View.VISIBLE
            else -> View.VISIBLE
        }
        tvOrder.visibility = visibility
    }
}
