/*
 * Click listener that passes the bean's url to Common.instance.startWeb with the adapter's
 * context, and drops repeat clicks that come within 600 ms.
 */
package com.zenbevio.travels.message.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class OrderClickListener(private val clickView: View,
                         private val adapter: OrderMsgAdapter,
                         private val bean: MessageBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // The last click time is read from and stored on clickView, not the clicked view, so a
        // second click 400 ms after the first is ignored.
        if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
            clickView.setLastClickTime(System.currentTimeMillis())
            Common.instance.startWeb(adapter.context, bean.url)
        }
    }
}
