/*
 * Lists pending friend requests and accepts one on tap. load fetches the requests, keeps the raw
 * list in applications and shows one row per request in the same order, so a row's position
 * indexes straight into applications. Accepting uses the agree-and-add mode. On success it calls
 * load again, so the accepted request drops out of the list. Errors only show a toast.
 */
package com.tencent.qcloud.tim.uikit.contact

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.im_activity_contact_list.*

/** Friend requests sent to the signed-in user; a tap accepts one. */
class NewFriendActivity : AppCompatActivity() {
    // Must stay in step with the rows shown. load replaces both together, and a tap reads from
    // here by row index.
    private var applications: List<V2TIMFriendApplication> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_contact_list)
        tv_title.text = "新的朋友"
        contact_list.setOnItemClickListener(object : ContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactItemBean?) {
                // The row index is valid here only because the rows were built from applications
                // in the same order.
                V2TIMManager.getFriendshipManager().acceptFriendApplication(applications[position],
                        V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                    override fun onSuccess(result: V2TIMFriendOperationResult) {
                        ToastUtil.toastShortMessage("已添加好友")
                        // Reloading refreshes both applications and the rows, so later taps still
                        // line up.
                        load()
                    }

                    override fun onError(code: Int, desc: String) {
                        ToastUtil.toastShortMessage(desc)
                    }
                })
            }
        })
        load()
    }

    private fun load() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(result: V2TIMFriendApplicationResult) {
                applications = result.friendApplicationList
                contact_list.setDataSource(applications.map {
                    // The row text is the nickname, two spaces, then the request message, for
                    // example "Ann  hi". Because the two spaces make the text non-empty,
                    // getDisplayName never falls back to the id for these rows.
                    val item = ContactItemBean(it.nickname + "  " + it.addWording)
                    item.id = it.userID
                    item
                })
            }

            override fun onError(code: Int, desc: String) {
                ToastUtil.toastShortMessage(desc)
            }
        })
    }
}
