/*
 * Shows a list of recommended users and lets the user send each one a friend request through the
 * IM SDK. initView attaches the adapter and asks FriendVM for the list. listenerViewModel watches
 * FriendVM.userResult and either shows the empty view or fills the adapter. Tapping a row's add
 * button goes through addFriend, which removes the row once the SDK answers and shows a toast for
 * the result code.
 */
package com.tencent.qcloud.tim.uikit.contact

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse
import com.tencent.qcloud.tim.uikit.contact.adapter.RecommendFriendAdapter
import com.tencent.qcloud.tim.uikit.contact.viewmodel.FriendVM
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import app.util.ToastUtils
import kotlinx.android.synthetic.main.im_activity_recommend_friend.*

class RecommendFriendActivity : BaseActivity<FriendVM>() {
    // Created lazily on first access. The type is nullable, so every call site uses ?.
    override val viewModel: FriendVM? by lazy {
        createViewModel(this, clazz = FriendVM::class.java)
    }
    private val myAdapter: RecommendFriendAdapter by lazy {
        RecommendFriendAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.im_activity_recommend_friend
    }

    override fun initListener() {
        super.initListener()
        // This fires only for views the adapter registers with addChildClickViewIds, which here is
        // the add button. The position indexes the adapter's current data, so the account is read
        // at the moment of the tap.
        myAdapter.setOnItemChildClickListener { _, view, position ->
            addFriend(myAdapter.data[position].im_account, position)
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = myAdapter
        // The list arrives later through userResult, which listenerViewModel observes.
        viewModel?.getrecommendfriendslist()
    }

    override fun listenerViewModel() {
        // The observer is bound to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        viewModel?.userResult?.observe(this,
                Observer<List<ImUserInfoResponse>> { `it` ->
                    if (it == null || it.isEmpty()) {
                        // A null or empty list only shows the empty view. The adapter keeps
                        // whatever rows it already had.
                        rl_empty.visibility = View.VISIBLE
                    } else {
                        // setNewInstance takes a MutableList, so the list is cast, and the
                        // adapter's rows are replaced with it.
                        myAdapter.setNewInstance(it as MutableList<ImUserInfoResponse>)
                    }
                })
    }

    // An empty account returns early, and no request is sent to the SDK.
    fun addFriend(im_account: String, position: Int) {
        if (TextUtils.isEmpty(im_account)) {
            return
        }
        val application = V2TIMFriendAddApplication(im_account)
        // The request carries an empty add wording and the source "android".
        application.setAddWording("")
        application.setAddSource("android")
        V2TIMManager.getFriendshipManager().addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            // onSuccess means the call itself completed. The outcome of the request is in
            // resultCode.
            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult) {
                // The row is removed for every result code, including refusals, so the user cannot
                // resend from this screen. The row is looked up again by account, since earlier
                // removals may have shifted it.
                val index = myAdapter.data.indexOfFirst { it.im_account == im_account }
                if (index >= 0) {
                    myAdapter.removeAt(index)
                }
                // Result codes reported by the IM SDK for the friend request
                when (v2TIMFriendOperationResult.resultCode) {
                    0 -> {
                        ToastUtils.show("已发送好友请求")
                    }
                    30539 -> {
                        ToastUtils.show(getString(R.string.wait_agree_friend))
                    }
                    30010 -> {
                        ToastUtils.show(getString(R.string.friend_limit))
                    }
                    30516 -> {
                        ToastUtils.show(getString(R.string.forbid_add_friend))
                    }
                    30014 -> {
                        ToastUtils.show(getString(R.string.other_friend_limit))
                    }
                    30525 -> {
                        ToastUtils.show(getString(R.string.set_in_blacklist))
                    }
                    30515 -> {
                        ToastUtils.show(getString(R.string.in_blacklist))
                    }
                    30001 -> {
                        // For code 30001 the message depends on resultInfo. The friend-exists text
                        // shows have_be_friend, and any other text shows friend_limit.
                        if (TextUtils.equals(v2TIMFriendOperationResult.resultInfo, "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtils.show(getString(R.string.have_be_friend))
                        } else {
                            ToastUtils.show(getString(R.string.friend_limit))
                        }
                    }
                    else -> ToastUtil.toastLongMessage("${v2TIMFriendOperationResult.resultCode} ${v2TIMFriendOperationResult.resultInfo}")
                }
            }

            // A failed call is logged and shown to the user, and the row stays.
            override fun onError(code: Int, desc: String) {
                Log.e("RecommendFriendActivity", "$code $desc")
                ToastUtil.toastLongMessage("$code $desc")
            }
        })

    }
}
