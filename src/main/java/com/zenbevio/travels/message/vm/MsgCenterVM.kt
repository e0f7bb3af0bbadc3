/*
 * Builds the message center's category list: on resume it fetches message notes, passes them to
 * MessageRepository, then posts five fixed categories, each carrying its unread count for the
 * current user.
 */
package com.zenbevio.travels.message.vm

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.travel.api.NoteApiProvider
import com.zenbevio.video.activity.home.viewmodel.TxLoginViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MsgCenterBean

/**
 * 消息中心：系统消息分类及各类未读数
 */
class MsgCenterVM(context: Application) : TxLoginViewModel(context) {

    /**
     * Written only inside onResume's success callback; screens read it through messageList.
     */
    private val messageData = MutableLiveData<List<MsgCenterBean>>()
    val messageList: LiveData<List<MsgCenterBean>> = messageData

    /**
     * 每次回到前台时拉取新消息存入本地，再按类型统计未读数
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The annotation fires only when this view model observes a lifecycle. Each bean is
        // created with a count of 0 and onEach replaces it with countUnread for its type before
        // the list is posted; counts are read after saveMessages is called in the same callback.
        launch({ NoteApiProvider.getNoteApi().getMessageNotes() }, success = {
            it.data?.let { list -> MessageRepository.saveMessages(context, list) }
            val userId = Common.getInstance().id
            messageData.value = listOf(
                MsgCenterBean(R.mipmap.tra_ic_msg_steward, R.string.tra_msg_steward, MessageBean.MSG_TYPE_BUTLER, 0),
                MsgCenterBean(R.mipmap.tra_ic_msg_order, R.string.tra_msg_order, MessageBean.MSG_TYPE_USER, 0),
                MsgCenterBean(R.mipmap.tra_ic_msg_subscription, R.string.tra_msg_subscription, MessageBean.MSG_TYPE_SUBSCRIPTION, 0),
                MsgCenterBean(R.mipmap.tra_ic_msg_merchant, R.string.tra_msg_merchant, MessageBean.MSG_TYPE_MERCHANT, 0),
                MsgCenterBean(R.mipmap.tra_ic_msg_push, R.string.tra_msg_push, MessageBean.MSG_TYPE_PUSH, 0)
            ).onEach { bean -> bean.sum = MessageRepository.countUnread(context, bean.type, userId) }
        }, isShowState = false)
    }
}
