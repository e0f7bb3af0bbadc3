/*
 * Shows push messages in the shared message list screen; the adapter, view model and title are
 * supplied through the base class overrides. It also adds tap handling that opens a message's url
 * in WebActivity under the "web_url" extra.
 */
package com.zenbevio.travels.message.ui

import android.content.Intent
import android.text.TextUtils
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.PushMsgAdapter
import com.zenbevio.travels.message.vm.PushMsgVM

class PushMsgActivity : BaseMsgListActivity<PushMsgVM, PushMsgAdapter>() {

    private val msgAdapter by lazy { PushMsgAdapter() }
    private val msgViewModel by lazy { createViewModel(this, PushMsgVM::class.java) }

    override fun getAdapter(): PushMsgAdapter {
        return msgAdapter
    }

    override fun getViewModel(): PushMsgVM {
        return msgViewModel
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.tra_msg_push)
    }

    override fun initView() {
        super.initView()
        msgAdapter.setOnItemClickListener { _, _, i ->
            val item = msgAdapter.getItem(i)
            // Header rows, items without a message, and messages whose url is null or empty ignore
            // the tap, since TextUtils.isEmpty treats null as empty.
            if (!item.isHeader && item.messageBean != null) {
                if (!TextUtils.isEmpty(item.messageBean!!.url)) {
                    val intent = Intent(this, WebActivity::class.java)
                    intent.putExtra("web_url", item.messageBean!!.url)
                    startActivity(intent)
                }
            }
        }
    }
}
