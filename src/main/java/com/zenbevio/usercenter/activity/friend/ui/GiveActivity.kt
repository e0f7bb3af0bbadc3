/*
 * Lets the user pick who receives an asset transfer. It shows a list from the view model's
 * loadSearchUsers and searches one account through either the keyboard search action or the search
 * icon. The view model's accountMissing, searchUser and searchUsers LiveData decide whether the
 * list, a single user card or the empty text is visible. Tapping a list row or the card starts
 * GiveCommitActivity with that item as the "data" extra. A RefreshEvent posted on EventBus reloads
 * the list, which works once initView has registered this activity.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.GiveFriendAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.GiveViewModel
import com.google.android.material.internal.TextWatcherAdapter
import app.event.RefreshEvent
import app.util.hideKeyboard
import app.util.lastClickTime
import kotlinx.android.synthetic.main.user_activity_give.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 转让资产
 */
@Route(path = "/user/giveAssets")
class GiveActivity : BaseActivity<GiveViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.user_activity_give
    private val adapter: GiveFriendAdapter by lazy {
        GiveFriendAdapter()
    }

    override val viewModel: GiveViewModel? by lazy {
        createViewModel(this, modelClass = GiveViewModel::class.java)
    }

    override fun initListener() {
        super.initListener()

        // Returning true consumes the search action even when the field is blank, so a blank
        // search does nothing; other actions return false and get default handling.
        ev_account.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                val account = ev_account.text.toString()
                // Whitespace-only input is rejected by the trimmed check, but the query that is
                // sent is the untrimmed text.
                if (!TextUtils.isEmpty(account.trim())) {
                    //隐藏键盘
                    hideKeyboard(
                        this@GiveActivity,
                        currentFocus?.windowToken
                    )
                    viewModel?.searchUserByAccount(ev_account.text.toString())
                }
                true
            } else {
                false
            }

        }
        ev_account.addTextChangedListener(object : TextWatcherAdapter() {
            @SuppressLint("RestrictedApi")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Clearing the field brings back the list only if the adapter already holds rows;
                // the card and the empty text are hidden either way.
                if (TextUtils.isEmpty(ev_account.text)) {
                    if (!adapter.data.isNullOrEmpty()) {
                        tv_give_txt.visibility = View.VISIBLE
                        rv_data.visibility = View.VISIBLE
                    }
                    lay_friend.visibility = View.GONE
                    tv_empty.visibility = View.GONE
                }

            }
        })

        iv_btn_search.setOnClickListener {

            // A tap within 600 ms of the last accepted tap returns early without moving the
            // timestamp, so taps at 0, 400 and 700 ms run at 0, are ignored at 400, and run again
            // at 700.
            if (System.currentTimeMillis() - iv_btn_search.lastClickTime > 600) {
                iv_btn_search.lastClickTime = System.currentTimeMillis()
            } else {
                return@setOnClickListener
            }
            //隐藏键盘
            hideKeyboard(
                this@GiveActivity,
                currentFocus?.windowToken
            )
            // Only emptiness is checked here, so whitespace-only text is still sent to the search.
            if (!TextUtils.isEmpty(ev_account.text)) {
                viewModel?.searchUserByAccount(ev_account.text.toString())
            }

        }
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("data", adapter.data[position])
            // A new Intent has no component, so this branch always sets GiveCommitActivity as the
            // target.
            if (intent.component == null) {
                intent.setClass(this@GiveActivity, GiveCommitActivity::class.java)
            }
            startActivity(intent)
        }
        lay_friend.setOnClickListener {
            if (System.currentTimeMillis() - lay_friend.lastClickTime > 600) {
                lay_friend.lastClickTime = System.currentTimeMillis()
            } else {
                return@setOnClickListener
            }
            // The card opens the last user the view model found; if that user is null, nothing
            // starts.
            val data = viewModel?.searchUser?.value
            if (data != null) {
                val intent = Intent()
                intent.putExtra("data", data)
                if (intent.component == null) {
                    intent.setClass(this@GiveActivity, GiveCommitActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        EventBus.getDefault().register(this)

        rv_data?.run {
            layoutManager = LinearLayoutManager(this@GiveActivity)
            adapter = this@GiveActivity.adapter

        }
        // The result arrives through the searchUsers observer in listenerViewModel.
        viewModel?.loadSearchUsers()
    }

    override fun listenerViewModel() {
        // A true value leaves only the empty text visible; a false value changes nothing.
        viewModel?.accountMissing?.observe(this, Observer {
            if (it) {
                tv_give_txt.visibility = View.GONE
                rv_data.visibility = View.GONE
                lay_friend.visibility = View.GONE
                tv_empty.visibility = View.VISIBLE
            }
        })

        viewModel?.searchUser?.observe(this, Observer {
            // A failed search clears the user; the accountMissing observer shows the empty state.
            if (it == null) return@Observer
            tv_give_txt.visibility = View.GONE
            rv_data.visibility = View.GONE

            tv_empty.visibility = View.GONE
            lay_friend.visibility = View.VISIBLE
            iv_right.visibility = View.VISIBLE
            Glide.with(this@GiveActivity)
                .load(it.avatar)
                .into(iv_user_head)
            tv_name.text = it.name
            tv_desc.text = it.opposite_account_hide
            // A relation of 1 shows the friend icon; any other value shows the not-friend icon.
            if (it.relation == 1) {
                iv_flag.setImageResource(R.drawable.user_ic_friend)

            } else {
                iv_flag.setImageResource(R.drawable.user_ic_friend_no)
            }
        })

        // If the field has text and the list is non-empty, the adapter is refreshed quietly and
        // the search card stays on screen. In every other case the card and empty text are hidden,
        // and the list is shown only when it has rows. For example, an empty field with 3 users
        // shows the list, while "abc" with 0 users hides the list, the card and the empty text.
        viewModel?.searchUsers?.observe(this, Observer {
            if (TextUtils.isEmpty(ev_account.text)) {

            } else if (it.isNullOrEmpty()) {

            } else {
                adapter.setList(it)
                return@Observer
            }

            tv_empty.visibility = View.GONE
            lay_friend.visibility = View.GONE
            if (it.isNullOrEmpty()) {
                tv_give_txt.visibility = View.GONE
                rv_data.visibility = View.GONE
            }else{
                tv_give_txt.visibility = View.VISIBLE
                rv_data.visibility = View.VISIBLE
                adapter.setList(it)
            }

        })
    }


    /**
     * MAIN thread mode makes the reload run on the UI thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshEvent) {
        viewModel?.loadSearchUsers()
    }
}
