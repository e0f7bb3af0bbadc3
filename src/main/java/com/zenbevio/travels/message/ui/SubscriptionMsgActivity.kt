/*
 * Shows the subscription message list by supplying a title, view model and adapter to
 * BaseMsgListActivity, then adds an item click handler that opens a live audience screen for
 * regular items whose message has type 1 and a non-empty live_id.
 */
package com.zenbevio.travels.message.ui

import android.text.TextUtils
import app.navigation.Navigator
import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.SubscriptionMsgAdapter
import com.zenbevio.travels.message.vm.SubscriptionMsgVM

/**
 * 订阅消息列表
 *
 */
class SubscriptionMsgActivity : BaseMsgListActivity<SubscriptionMsgVM, SubscriptionMsgAdapter>() {

    /**
     * Lazy, so each getAdapter call returns the same instance that the click listener below is
     * attached to.
     */
    private val msgAdapter by lazy { SubscriptionMsgAdapter() }

    private val msgViewModel by lazy {
        createViewModel(this, clazz = SubscriptionMsgVM::class.java)
    }

    override fun getTitleText(): String = resources.getString(R.string.tra_msg_subscription)

    override fun getViewModel(): SubscriptionMsgVM = msgViewModel

    override fun getAdapter(): SubscriptionMsgAdapter = msgAdapter

    override fun initListener() {
        // Keeps the base class listeners before the item click handler is added.
        super.initListener()
        getAdapter().setOnItemClickListener { adapter, view, position ->
            // -100 is the view type of regular (non-header) section items
            if (adapter.getItemViewType(position) == -100) {
                val bean = getAdapter().data[position]
                if (bean.messageBean != null) {
                    // Items of any other message type do nothing on click.
                    if (bean.messageBean?.type == 1) {
                        if (bean.messageBean?.params != null) {
                            // TextUtils.isEmpty is true for both null and "", so the !! below only
                            // runs once live_id has text.
                            if (!TextUtils.isEmpty(bean.messageBean?.params?.live_id)) {
                                Navigator.openLiveAudience(
                                    this@SubscriptionMsgActivity,
                                    bean.messageBean?.params?.live_id!!
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
