/*
 * Reuses OrderMsgAdapter for butler messages and overrides only the order view's visibility: types
 * 1, 2, 3 and 5 hide it, and any other type shows it.
 */
package com.zenbevio.travels.message.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.zenbevio.commonlib.bean.MessageBean

/**
 * 管家消息适配器
 */
class ButlerMsgAdapter : OrderMsgAdapter(), LoadMoreModule {


    override fun updateOrderVisibility(tvOrder: TextView, bean: MessageBean) {
        val visibility = when (bean.type) {
            1, 2, 3, 5 -> View.GONE
            else -> View.VISIBLE
        }
        tvOrder.visibility = visibility
    }
}
