package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class PushMsgVM(context: Application) : BaseMsgListViewModel(context) {
    /**
     * Type code 4 must match in both calls. markAsRead runs after fetchMessages returns,
     * including when the list is null.
     */
    override suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>? {
        val messageBeanList = MessageRepository.fetchMessages(
            context, 4, Common.instance.id,
            page, pageSize
        )
        MessageRepository.markAsRead(context, 4, Common.instance.id)
        return messageBeanList
    }

    override suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>> {
        return noteApi.getMessageNotes()
    }
}
