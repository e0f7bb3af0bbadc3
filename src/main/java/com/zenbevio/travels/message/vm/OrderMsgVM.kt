package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class OrderMsgVM(context: Application) : BaseMsgListViewModel(context) {
    /**
     * The same type code 2 goes to both calls. markAsRead runs only after fetchMessages returns,
     * and is skipped if it throws.
     */
    override suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>? {
        val messageBeanList = MessageRepository.fetchMessages(
            context, 2, Common.instance.id, page, pageSize
        )
        MessageRepository.markAsRead(context, 2, Common.instance.id)
        return messageBeanList
    }

    override suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>> {
        return noteApi.getMessageNotes()
    }
}
