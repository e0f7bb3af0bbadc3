/*
 * Shows a paged, filterable list of entries that WalletDetailsViewModel loads and this screen only
 * renders. The first request asks for page 1 with 15 rows and query "0". Three observers feed the
 * adapter: items replaces the whole list, moreItems appends a page, and eventData tells the
 * load-more footer whether it completed, ended or failed. Scrolling copies the date of the topmost
 * row into topView as a sticky header. Picking a type from the title-bar picker hides that header
 * and reloads page 1 with the picked id.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.adapter.WalletDetailsAdapter
import com.zenbevio.usercenter.activity.login.viewmodel.WalletDetailsViewModel
import kotlinx.android.synthetic.main.user_activity_wallet_details.*

class WalletDetailsActivity : BaseActivity<WalletDetailsViewModel>() {


    // Stays null until initRecyclerView runs, so every use goes through a safe call.
    private var adapter: WalletDetailsAdapter? = null
    private lateinit var dialog: AddressPickerDialog
    // Options shown by the picker dialog; the id it reports back becomes the query string.
    private val tabTitles = listOf("全部", "收入", "支出")

    // yyyy-MM-dd date pattern, leap days included
    private val datePattern =
        "((((19|20)\\d{2})-(0?(1|[3-9])|1[012])-(0?[1-9]|[12]\\d|30))|(((19|20)\\d{2})-(0?[13578]|1[02])-31)|(((19|20)\\d{2})-0?2-(0?[1-9]|1\\d|2[0-8]))|((((19|20)([13579][26]|[2468][048]|0[48]))|(2000))-0?2-29))$"
    private val initialQuery = "0"

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_wallet_details
    }

    override fun initListener() {
        super.initListener()
        detailed_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val view = recyclerView.getChildAt(0)
                if (view != null) {
                    val dateView = view.findViewById<TextView>(R.id.tv_date)
                    val timeView = view.findViewById<TextView>(R.id.tv_time)
                    if (dateView != null) {
                        topView.visibility = View.VISIBLE
                        topView.text = dateView.text
                    } else if (timeView != null) {
                        // Rows without tv_date keep the first seven characters of their tv_time
                        // text, and the header's visibility is left as it was.
                        topView.text = timeView.text.subSequence(0, 7).toString()
                    }
                }
            }
        })
    }

    override fun initView() {
        super.initView()

        showBlackStatusBar()
        // Asks for page 1 of the default query before the adapter exists; the results arrive later
        // through the items observer.
        viewModel?.loadData(initialQuery, 1, 15)
        initRecyclerView()
        initTitleBarRightView()
    }

    override fun listenerViewModel() {
        // Reaching the list end asks the view model for the next page; eventData then settles the
        // footer state.
        adapter?.loadMoreModule?.setOnLoadMoreListener { viewModel?.loadMore() }
        // Values other than the three EVENT_ codes are ignored.
        viewModel?.eventData?.observe(this, Observer {
            if (it == WalletDetailsViewModel.EVENT_MORE_LOADED) {
                adapter?.loadMoreModule?.loadMoreComplete()
            } else if (it == WalletDetailsViewModel.EVENT_NO_MORE_DATA) {
                adapter?.loadMoreModule?.loadMoreEnd()
            } else if (it == WalletDetailsViewModel.EVENT_LOAD_FAILED) {
                adapter?.loadMoreModule?.loadMoreFail()
            }
        })

        viewModel?.items?.observe(this, Observer<List<MultiItemEntity>> {
            if (it != null) {
                // Replaces the list, as after a first load or a type change.
                adapter?.setList(it)
            }
        })

        viewModel?.moreItems?.observe(this, Observer<List<MultiItemEntity>> {
            if (it != null) {
                // Appends a page after the rows already shown.
                adapter?.addData(it)
            }
        })
    }

    private fun initRecyclerView() {
        detailed_recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = WalletDetailsAdapter()
        detailed_recyclerview.adapter = adapter
    }

    private fun initTitleBarRightView() {
        val nextDrawable = resources.getDrawable(R.drawable.mer_bottom_next)
        // setCompoundDrawables draws nothing unless bounds were set, so they take the drawable's
        // own size.
        nextDrawable.setBounds(0, 0, nextDrawable.intrinsicWidth, nextDrawable.intrinsicHeight)
        title_bar.getRightTextView()?.setCompoundDrawables(null, null, nextDrawable, null)
        title_bar.getRightTextView()?.setOnClickListener {
            // A new dialog is built on each click, so it always starts from these titles.
            dialog = AddressPickerDialog(this, "全部交易类型", tabTitles)
            dialog.setListener(object : AddressSelectListener {
                override fun onSecondLevelChanged(name: String?, id: Int, mode: Int) {
                    title_bar.getRightTextView()?.text = name
                    topView.visibility = View.GONE
                    // Returns to page 1 with the picked id, so the new items replace the old rows.
                    viewModel?.loadData(id.toString(), 1, 15)
                }
            }, 0)
            dialog.showAt(title_bar)
        }
    }

    // Created on first access and then reused by every viewModel call above.
    override val viewModel: WalletDetailsViewModel? by lazy {
        createViewModel(this, modelClass = WalletDetailsViewModel::class.java)
    }
}
