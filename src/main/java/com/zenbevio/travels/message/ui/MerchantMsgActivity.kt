/*
 * Shows merchant messages in a list whose loading and layout come from BaseMsgListActivity,
 * supplying the adapter, view model and title it asks for. Tapping a type 1 message opens the
 * merchant order list for the store named in that message's params.
 */
package com.zenbevio.travels.message.ui

import com.zenbevio.commonlib.bean.MsgParams
import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.MerchantMsgAdapter
import com.zenbevio.travels.message.vm.MerchantMsgVM
import app.navigation.Navigator

class MerchantMsgActivity :
    BaseMsgListActivity<MerchantMsgVM, MerchantMsgAdapter>() {
    /**
     * Built once on first use, so getAdapter and the click listener in initListener share the same
     * adapter instance.
     */
    private val msgAdapter: MerchantMsgAdapter by lazy { MerchantMsgAdapter() }
    override fun getAdapter(): MerchantMsgAdapter = msgAdapter
    override val viewModel: MerchantMsgVM by lazy { createViewModel(this, clazz = MerchantMsgVM::class.java) }
    override fun getTitleText(): String = resources.getString(R.string.tra_msg_merchant)

    override fun initListener() {
        super.initListener()

        // position indexes msgAdapter.data directly, so it must be a valid index into the
        // adapter's current data.
        msgAdapter.setOnItemClickListener { _, _, position ->
            val msgItem = msgAdapter.data[position]
            val messageBean = msgItem.messageBean
            if (messageBean != null) {
                val params: MsgParams? = messageBean.params
                // If params is null or has no store_id, shopId falls back to 0, and 0 is still
                // passed on.
                val shopId = params?.store_id ?: 0

                // Only type 1 has an action; taps on other types, or on items whose messageBean is
                // null, do nothing.
                when (messageBean.type) {
                    1 -> {
                        Navigator.openMerchantOrderList(this, shopId, 2)
                    }
                }
            }
        }
    }
}
