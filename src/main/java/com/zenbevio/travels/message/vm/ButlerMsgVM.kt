/*
 * Overrides for the base paged message list: each page comes from MessageRepository with the value
 * 3 and Common.instance.id, and markAsRead is then called with the same pair.
 */
package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class ButlerMsgVM(context: Application): BaseMsgListViewModel(context) {

    override suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>>? {
        return noteApi.getMessageNotes()
    }

    override suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>? {
        var list = MessageRepository.fetchMessages(context,3, Common.instance.id, page, pageSize)
        // Runs after fetchMessages on every page request, even when the fetch returned null, so
        // the list returned here was fetched before this call.
        MessageRepository.markAsRead(context,3, Common.instance.id)
        return list
    }
}
