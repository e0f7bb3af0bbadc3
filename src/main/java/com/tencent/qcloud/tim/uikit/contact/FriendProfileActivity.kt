/*
 * Reads a contact from the "content" extra, shows its name and id, and runs one toggle button
 * between block and unblock. The button label comes from the contact's local isBlackList flag. A
 * click picks the add or remove call from that same flag, and only a zero result code flips the
 * flag and redraws the label. Any failure leaves the flag as it was and shows the returned text.
 */
package com.tencent.qcloud.tim.uikit.contact

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.navigation.Navigator
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.im_activity_friend_profile.*

/** A contact passed as "content": start a chat, block or unblock. */
class FriendProfileActivity : AppCompatActivity() {
    private lateinit var contact: ContactItemBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_friend_profile)
        // The extra must be present and be a ContactItemBean, or this cast throws and the screen
        // cannot open.
        contact = intent.getSerializableExtra("content") as ContactItemBean
        tv_nickname.text = contact.displayName
        tv_id.text = contact.id
        btn_chat.setOnClickListener { Navigator.openChat(this, 1, contact.id, null) }
        showBlackState()
        btn_black.setOnClickListener {
            val callback = object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                override fun onSuccess(results: List<V2TIMFriendOperationResult>) {
                    // Each request carries a single id, so only the first per-id result is read.
                    val result = results[0]
                    // A nonzero code means this id was not changed, even though the call itself
                    // reported success.
                    if (result.resultCode != 0) {
                        ToastUtil.toastShortMessage(result.resultInfo)
                        return
                    }
                    contact.isBlackList = !contact.isBlackList
                    showBlackState()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtil.toastShortMessage(desc)
                }
            }
            // The flag at click time decides the direction. For example, a contact with
            // isBlackList true is removed from the blacklist, and on success the flag becomes
            // false.
            if (contact.isBlackList) {
                V2TIMManager.getFriendshipManager().deleteFromBlackList(listOf(contact.id), callback)
            } else {
                V2TIMManager.getFriendshipManager().addToBlackList(listOf(contact.id), callback)
            }
        }
    }

    // The label names the action a click will take, not the current state.
    private fun showBlackState() {
        btn_black.text = if (contact.isBlackList) "移出黑名单" else "加入黑名单"
    }
}
