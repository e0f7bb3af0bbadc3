/*
 * Shows the user's blocked contacts in the shared contact list layout and sends a tapped contact
 * to FriendProfileActivity as a serializable extra under "content". The list loads in onResume
 * rather than onCreate, so a block or unblock made on the profile screen shows up on return.
 */
package com.tencent.qcloud.tim.uikit.contact

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import kotlinx.android.synthetic.main.im_activity_contact_list.*

/** The users the signed-in user has blocked; a tap opens the profile (which can unblock). */
class BlackListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_contact_list)
        tv_title.text = "黑名单"
        contact_list.setOnItemClickListener(object : ContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactItemBean?) {
                val intent = Intent(this@BlackListActivity, FriendProfileActivity::class.java)
                // Rows loaded from the blacklist carry isBlackList true, so the profile screen
                // opens with its unblock label.
                intent.putExtra("content", contact)
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, replacing the rows with a fresh copy of the
        // blacklist.
        contact_list.loadDataSource(ContactListView.DataSource.BLACK_LIST)
    }
}
