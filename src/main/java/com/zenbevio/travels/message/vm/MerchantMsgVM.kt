/*
 * Works like ButlerMsgVM, but passes 1 instead of 3 to both MessageRepository calls, still keyed
 * by Common.instance.id.
 */
package com.zenbevio.travels.message.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean

class MerchantMsgVM(context: Application): BaseMsgListViewModel(context) {

    override suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>>? {
        return noteApi.getMessageNotes()
    }

    override suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>? {
        var list = MessageRepository.fetchMessages(context,1, Common.instance.id, page, pageSize)
        // Runs on each page request after the fetch, whether or not it found anything, so the list
        // returned below was fetched before this call.
        MessageRepository.markAsRead(context,1,Common.instance.id)
        return list
    }

}
