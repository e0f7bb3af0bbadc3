/*
 * Shows the members of the group named by the "id" extra in a five-column grid, leaving out the
 * logged-in user. Tapping a member returns it as the "data" extra with RESULT_OK and closes the
 * screen. Members are fetched page by page, starting at sequence 0. The same callback asks for the
 * next page with nextSeq until nextSeq is 0.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import com.tencent.qcloud.tim.uikit.modules.redbag.adapter.GroupUserAdapter
import java.io.Serializable

/**
 * 群成员列表，选择后返回所选成员
 */
class GroupMemberSelectActivity : SimpleBaseActivity() {

    private val myAdapter: GroupUserAdapter by lazy {
        GroupUserAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_group_member_select
    }

    override fun initListener() {
        super.initListener()
        myAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The cast needs the adapter's items to implement Serializable so they can travel in
            // the result Intent.
            intent.putExtra("data", myAdapter.data[position] as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // groupId must be set here, before the member request below reads it.
        groupId = intent.getStringExtra("id")
        findViewById<RecyclerView>(R.id.rv_data)?.apply {
            layoutManager = GridLayoutManager(this@GroupMemberSelectActivity,5)
            adapter = myAdapter
        }

        // The callback captures this list and keeps it across pages, so each page adds to it. For
        // example, a first page of 100 members and a second of 50 end up showing 150.
        val list = ArrayList<GroupMemberInfo>()
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(memberInfoResult: V2TIMGroupMemberInfoResult) {
                val currentUser = V2TIMManager.getInstance().loginUser
                for (i in 0 until memberInfoResult.memberInfoList.size) {
                    val member = GroupMemberInfo().covertTIMGroupMemberInfo(memberInfoResult.memberInfoList[i])
                    // 排除当前登录用户
                    if (member.account != currentUser) {
                        list.add(member)
                    }
                }
                // The adapter gets a copy, so later pages that add to the list do not change the
                // adapter's data behind its back.
                myAdapter.setNewInstance(ArrayList(list))
                if (memberInfoResult.nextSeq != 0L) {
                    // Passing this reuses the same callback, so pages keep chaining until the
                    // server reports nextSeq 0.
                    V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, memberInfoResult.nextSeq, this)
                }
            }

            override fun onError(code: Int, desc: String) {
                // Errors are only logged, so the grid keeps any pages that already loaded.
                Logger.warnTag("GroupMemberSelectActivity", code.toString()+desc)
            }
        })
    }

    var groupId: String? = null
}
