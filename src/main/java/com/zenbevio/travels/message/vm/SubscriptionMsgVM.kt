package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class SubscriptionMsgVM(context: Application) : BaseMsgListViewModel(context) {
    /**
     * Type code 5 is passed to both calls. If fetchMessages throws, markAsRead never runs and
     * nothing is returned.
     */
    override suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>? {
        val messageBeanList = MessageRepository.fetchMessages(
            context, 5, Common.instance.id,
            page, pageSize
        )
        MessageRepository.markAsRead(context, 5, Common.instance.id)
        return messageBeanList
    }

    override suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>> {
        return noteApi.getMessageNotes()
    }
}
