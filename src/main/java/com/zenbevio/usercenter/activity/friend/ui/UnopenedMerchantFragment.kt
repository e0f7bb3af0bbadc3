/*
 * Shows a paged list of merchants in a RecyclerView, with paging run by MerchantViewModel through
 * the BaseLoadMoreFragment base class. initView builds the adapter that observeViewModel and
 * getAdapter use later, so it must run before them or the lateinit field throws. observeViewModel
 * connects load-more, retry and row taps to the view model and a phone-call dialog. bindData turns
 * the view model's loading-state number into the visibility of the load container and the invite
 * button, and opens the invite page in WebActivity.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.UnopenedMerchantAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.MerchantViewModel
import app.dialog.CallPhoneDialog
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlinx.android.synthetic.main.user_fragment_type_friend.*

/**
 *
 * 未开通的商家列表
 */
class UnopenedMerchantFragment : BaseLoadMoreFragment<MerchantViewModel>(){
    override fun initView() {
        super.initView()
        // Sets the view model's page number to 2 as soon as the view is built, before the adapter
        // exists.
        viewModel?.setPageNo(2)
        merchantAdapter = UnopenedMerchantAdapter()
        user_recycler_friend.run {
            layoutManager = LinearLayoutManager(context)
            adapter = merchantAdapter
        }
    }

    // Assigned in initView; any read before that throws UninitializedPropertyAccessException.
    private lateinit var merchantAdapter: UnopenedMerchantAdapter

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_type_friend
    }

    // Created on first access and then reused for the fragment's life, so every caller gets the
    // same instance.
    override val viewModel: MerchantViewModel? by lazy {
        createViewModel(this, null, MerchantViewModel::class.java)
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    override fun observeViewModel() {
        super.observeViewModel()
        merchantAdapter.loadMoreModule.setOnLoadMoreListener {
            viewModel?.loadMore()
        }
        load_tip.setOnRetryListener{
            viewModel?.reload()
        }
        // A click on any child view of a row opens a call dialog for that row's phone; rows whose
        // phone is null or empty ignore the click.
        merchantAdapter.setOnItemChildClickListener { _, _, position ->
            val item = merchantAdapter.data[position]
            if (!TextUtils.isEmpty(item.phone)) {
                CallPhoneDialog(
                    context!!,
                    merchantAdapter.data[position].phone
                ).show()
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return merchantAdapter
    }

    companion object {

        fun newInstance() =
            UnopenedMerchantFragment()
    }

    override fun bindData() {
    super.bindData()
    // States 0, 1 and 2 all show the load container, only 1 also shows the invite button, and 3
    // hides both; any other value leaves both views as they were.
    viewModel?.isShowLoadingView?.observe(this, Observer<Int> {
    when(it) {
    0 -> {
            fl_load_container.visibility = View.VISIBLE
            iv_invite.visibility = View.GONE
    }
    1 -> {
            fl_load_container.visibility = View.VISIBLE
            iv_invite.visibility = View.VISIBLE
    }
    2 -> {
            fl_load_container.visibility = View.VISIBLE
            iv_invite.visibility = View.GONE
    }
    3 -> {
            fl_load_container.visibility = View.GONE
            iv_invite.visibility = View.GONE
    }
    }

    })

        val inviteView = iv_invite
        inviteView.setOnClickListener {
            // 600毫秒内的重复点击不处理
            if (System.currentTimeMillis() - getLastClickTime(inviteView) > 600) {
                // The time is saved only when a click is accepted. For example, with the last
                // accepted click at 0 ms, a click at 500 ms is dropped and one at 700 ms goes
                // through.
                setLastClickTime(inviteView, System.currentTimeMillis())
                val intent = Intent()
                // The invite URL goes to WebActivity under the web_url extra.
                intent.putExtra("web_url", AppConstants.getInviteUrl())
                if (intent.component == null) {
                    intent.setClass(context!!, WebActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
