/*
 * Butler message screen built on BaseMsgListActivity, supplying ButlerMsgAdapter, ButlerMsgVM and
 * the steward title. The adapter and view model are created lazily, so each getter returns one
 * shared instance.
 */
package com.zenbevio.travels.message.ui

import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.ButlerMsgAdapter
import com.zenbevio.travels.message.vm.ButlerMsgVM

/**
 * 管家消息
 */
class ButlerMsgActivity : BaseMsgListActivity<ButlerMsgVM, ButlerMsgAdapter>() {


    private val adapterLazy = lazy { ButlerMsgAdapter() }
    private val viewModelLazy = lazy { createViewModel(this, clazz = ButlerMsgVM::class.java) }

    override fun getTitleText(): String {
        return resources.getString(R.string.tra_msg_steward)
    }

    override fun getAdapter(): ButlerMsgAdapter {
        return adapterLazy.value
    }

    override fun getViewModel(): ButlerMsgVM {
        return viewModelLazy.value
    }
}
