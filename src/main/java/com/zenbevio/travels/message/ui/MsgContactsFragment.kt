/*
 * Shows the chat kit's contact layout and routes taps on its rows to other screens. The layout is
 * initialised again on every onResume, not only once. The first four positions (0 to 3) open fixed
 * screens: recommended friends, new friends, group list and blacklist. Any other position opens
 * the friend profile and passes the tapped contact along. Each launch adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenbevio.travels.message.ui

import android.content.Intent
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.travels.R
import com.tencent.qcloud.tim.uikit.contact.BlackListActivity
import com.tencent.qcloud.tim.uikit.contact.FriendProfileActivity
import com.tencent.qcloud.tim.uikit.contact.GroupListActivity
import com.tencent.qcloud.tim.uikit.contact.NewFriendActivity
import com.tencent.qcloud.tim.uikit.contact.RecommendFriendActivity
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import kotlinx.android.synthetic.main.tra_fragment_msg_contacts.*

class MsgContactsFragment : SimpleBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MsgContactsFragment {
            return MsgContactsFragment()
        }
    }

    override fun getLayoutId() = R.layout.tra_fragment_msg_contacts

    override fun onResume() {
        super.onResume()

        // Because this runs on each resume, returning from any screen opened below re-initialises
        // the list.
        initContacts()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The click listener is set once here, while initContacts runs again on each resume.
        mContactLayout.contactListView.setOnItemClickListener(object : ContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactItemBean?) {
                when (position) {
                    0 -> {
                        // Position 0 opens the recommended-friends screen.
                        val intent = Intent(requireContext(), RecommendFriendActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    1 -> {// 查看新朋友列表
                        val intent = Intent(requireContext(), NewFriendActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    2 -> {// 查看群聊列表
                        val intent = Intent(requireContext(), GroupListActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    3 -> {// 查看黑名单列表
                        val intent = Intent(requireContext(), BlackListActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    else -> {
                        // Every position from 4 upward is treated as a contact row; for example,
                        // position 4 opens the profile of the contact passed in.
                        val intent = Intent(requireContext(), FriendProfileActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The nullable contact goes under the "content" key, which
                        // FriendProfileActivity would read.
                        intent.putExtra("content", contact)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    // Only called from onResume, so it runs each time the fragment comes back to the foreground.
    private fun initContacts() {
        mContactLayout.initDefault()
    }
}
