/*
 * Section adapter for push messages that supports load-more paging. Header items show their date.
 * Other items show the title, the content, an unread marker and an optional image, all taken from
 * the wrapped message bean.
 */
package com.zenbevio.travels.message.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.GlideHelper
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MessageSectionBean

/**
 * 推送消息adapter
 */
class PushMsgAdapter : BaseSectionQuickAdapter<MessageSectionBean, BaseViewHolder>(
        R.layout.tra_item_msg_header,
        R.layout.tra_item_msg_push),
        LoadMoreModule {


    override fun convertHeader(helper: BaseViewHolder, item: MessageSectionBean) {
        helper.setText(R.id.tv_date, item.currDate)
    }

    override fun convert(holder: BaseViewHolder, item: MessageSectionBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val tvNew = holder.getView<TextView>(R.id.tv_new)
        val ivImg = holder.getView<ImageView>(R.id.img)

        val bean = item.messageBean
        // An item without a bean still has its text and marker reset, because the row may be
        // recycled from one that was filled.
        if (bean == null) {
            tvNew.visibility = View.GONE
            tvTitle.text = ""
            tvContent.text = ""
            GlideHelper.withView(ivImg).load("").into(ivImg)
        } else {
            //文案
            tvTitle.text = bean.title
            tvContent.text = bean.content
            //阅读
            tvNew.visibility = if (bean.isRead) View.GONE else View.VISIBLE
            //图片
            if (TextUtils.isEmpty(bean.img)) {
                ivImg.visibility = View.GONE
            } else {
                ivImg.visibility = View.VISIBLE
                GlideHelper.withView(ivImg)
                        .load(bean.img)
                        .into(ivImg)
            }
        }

    }
}
