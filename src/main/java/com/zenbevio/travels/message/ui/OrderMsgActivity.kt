/*
 * Shows the order message list by passing an OrderMsgAdapter, an OrderMsgVM and the order title
 * string to BaseMsgListActivity through three overrides; the adapter and view model are created
 * lazily the first time they are requested.
 */
package com.zenbevio.travels.message.ui

import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.OrderMsgAdapter
import com.zenbevio.travels.message.vm.OrderMsgVM

class OrderMsgActivity : BaseMsgListActivity<OrderMsgVM, OrderMsgAdapter>() {

    private val msgAdapter by lazy { OrderMsgAdapter() }
    private val msgViewModel by lazy { createViewModel(this, OrderMsgVM::class.java) }

    override fun getAdapter(): OrderMsgAdapter {
        return msgAdapter
    }

    override fun getViewModel(): OrderMsgVM {
        return msgViewModel
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.tra_msg_order)
    }
}
