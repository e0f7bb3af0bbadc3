/*
 * Routes a tapped push message: a message with msg_type 1, type 1 and a nonzero store_id opens
 * that store's merchant order list with 2 as its last argument, and anything else opens the
 * default page.
 */
package com.zenbevio.usercenter.service

import app.navigation.Navigator
import com.zenbevio.commonlib.bean.PushMessageResponse

/**
 * 类名: DDIntentService
 * 描述: 推送通知点击后的跳转
 */
class DDIntentService {
    private fun handlePushMessage(pushMessageBean: PushMessageResponse) {
        if (pushMessageBean.msg_type == 1 && pushMessageBean.type == 1 && pushMessageBean.msg_params != null && pushMessageBean.msg_params!!.store_id != 0) {
            Navigator.openMerchantOrderList(null, pushMessageBean.msg_params!!.store_id, 2)
        } else {
            Navigator.openDefaultPage(null)
        }
    }
}
