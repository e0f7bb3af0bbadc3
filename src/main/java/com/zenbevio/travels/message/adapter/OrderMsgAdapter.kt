/*
 * Binds date headers and message rows for a paged list that supports load-more through
 * LoadMoreModule. Header rows show currDate; message rows show title, content, order number and a
 * new badge, plus an order entry whose visibility subclasses can change.
 */
package com.zenbevio.travels.message.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.MessageBean
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MessageSectionBean

/**
 * 订单消息适配器：按日期分段，带订单号的消息可点开查看订单
 */
open class OrderMsgAdapter : BaseSectionQuickAdapter<MessageSectionBean, BaseViewHolder>(
        R.layout.tra_item_msg_header,
        R.layout.tra_item_msg_order),
        LoadMoreModule {

    override fun convertHeader(helper: BaseViewHolder, item: MessageSectionBean) {
        helper.setText(R.id.tv_date, item.currDate)
    }

    override fun convert(holder: BaseViewHolder, item: MessageSectionBean) {
        // A row without a messageBean is left unbound.
        val bean = item.messageBean ?: return
        holder.setText(R.id.tv_title, bean.title)
                .setText(R.id.tv_content, bean.content)
                .setText(R.id.tv_order_no, bean.order_no ?: "")
                .setGone(R.id.tv_new, bean.isRead)
        val tvOrder = holder.getView<TextView>(R.id.tv_order)
        updateOrderVisibility(tvOrder, bean)
        // The listener is set on every bind, so a recycled row acts on the message it now shows.
        tvOrder.setOnClickListener(OrderClickListener(tvOrder, this, bean))
    }

    /**
     * 订单入口的显示规则，子类按消息类型覆盖
     */
    open fun updateOrderVisibility(tvOrder: TextView, bean: MessageBean) {
        // Default rule: the entry shows only when the message has a url.
        tvOrder.visibility = if (bean.url.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
