/*
 * Shows the groups the user belongs to in the shared contact list layout and opens ChatActivity
 * for a tapped group. The tapped row's id and display name go into a ChatInfo typed as a group
 * conversation, passed under "chatInfo". The list loads once in onCreate, so groups joined or left
 * while this screen sits in the back stack appear only after it is recreated.
 */
package com.tencent.qcloud.tim.uikit.contact

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.liteav.chat.ChatActivity
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import kotlinx.android.synthetic.main.im_activity_contact_list.*

/** The groups the signed-in user is in; a tap opens the group chat. */
class GroupListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_contact_list)
        tv_title.text = "群聊"
        contact_list.setOnItemClickListener(object : ContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactItemBean?) {
                val chatInfo = ChatInfo()
                // Must be set explicitly, because a new ChatInfo defaults to a one-to-one
                // conversation.
                chatInfo.type = V2TIMConversation.V2TIM_GROUP
                // A null contact leaves both the id and the name null.
                chatInfo.id = contact?.id
                chatInfo.chatName = contact?.displayName
                val intent = Intent(this@GroupListActivity, ChatActivity::class.java)
                intent.putExtra("chatInfo", chatInfo)
                startActivity(intent)
            }
        })
        contact_list.loadDataSource(ContactListView.DataSource.GROUP_LIST)
    }
}
