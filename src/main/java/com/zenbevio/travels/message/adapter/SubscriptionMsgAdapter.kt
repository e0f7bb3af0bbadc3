/*
 * Section adapter for subscription messages that reuses the push-message layouts but restyles
 * them. Headers get their own padding, the text9 date colour and no side flags. Items show only
 * the title and content, and the image and new marker are hidden.
 */
package com.zenbevio.travels.message.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MessageSectionBean

/**
 * 订阅消息adapter
 */
class SubscriptionMsgAdapter : BaseSectionQuickAdapter<MessageSectionBean, BaseViewHolder>(
        R.layout.tra_item_msg_header,
        R.layout.tra_item_msg_push),
        LoadMoreModule {


    override fun convertHeader(helper: BaseViewHolder, item: MessageSectionBean) {
        // Padding is applied on every header bind: px_16 on top and px_8 at the bottom, with left
        // and right set to zero.
        helper.itemView.setPadding(
                0,
                context.resources.getDimensionPixelSize(R.dimen.px_16),
                0,
                context.resources.getDimensionPixelSize(R.dimen.px_8)
        )
        helper.setText(R.id.tv_date, item.currDate)
                .setTextColor(R.id.tv_date, ContextCompat.getColor(context, R.color.text9))
                .setGone(R.id.view_left_flag, true)
                .setGone(R.id.view_right_flag, true)
    }

    override fun convert(holder: BaseViewHolder, item: MessageSectionBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvContent = holder.getView<TextView>(R.id.tv_content)


        // These views are hidden on every bind because the shared item layout contains them and
        // this list never fills them.
        holder.setGone(R.id.img, true)
                .setGone(R.id.tv_new, true)

        val bean = item.messageBean
        if (bean == null) {
            tvTitle.text = ""
            tvContent.text = ""
        } else {
            //文案
            tvTitle.text = bean.title
            tvContent.text = bean.content
        }

    }
}
