package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean
import unnamed.MessageRepository

class ButlerMsgVM(context: Application): BaseMsgListViewModel(context) {

    override suspend fun requestFirstPage(): BaseResponse<List<MessageBean>>? {
        return api().getMessageList()
    }

    override suspend fun loadPage(page: Int, pageSize: Int): List<MessageBean>? {
        // Loaded before markAsRead, so this page comes back as it was stored before the call
        // below.
        var list = MessageRepository.loadMessages(context,3, Common.instance.id, page, pageSize)
        // Gets no page arguments, so every page load repeats the same call.
        MessageRepository.markAsRead(context,3, Common.instance.id)
        return list
    }
}
