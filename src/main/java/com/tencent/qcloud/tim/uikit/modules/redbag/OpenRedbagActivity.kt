/*
 * Shows one red packet ("贝包") and who claimed it. initView reads the group flag, the self flag and
 * an id from the intent, then asks RedbagVM for either single-chat or group details. The matching
 * LiveData observer fills the header, the amount and the claim list. Both observers append rows to
 * one adapter. Group results are paged: the load-more listener raises page and requests again
 * until total_page from the latest group result is passed, and later pages only append rows.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.formatTwoDecimalsString
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.redbag.adapter.RedbagRecordAdapter
import com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel.RedbagVM
import com.bumptech.glide.Glide

/**
 * 开红包页面
 */
class OpenRedbagActivity : BaseActivity<RedbagVM>() {
    /**
     * 是不是群聊
     */
    private var isGroup = false

    /**
     * 是不是自己的红包
     */
    private var isSelf = false

    /**
     * Set in initView from the "id" extra, falling back to "0", so it is non-null once initView
     * has run and the !! uses after that hold.
     */
    private var redId: String? = null
    /**
     * 1-based page of group claim records. Any value above 1 makes the group observer only append
     * rows and close the load-more.
     */
    private var page = 1

    /**
     * Intent extra keys read in initView; a missing extra is read as false.
     */
    companion object {
        const val IS_GROUP = "key_is_group"
        const val IS_SELF = "key_is_self"
    }


    /**
     * The lazy delegate yields one instance, so listenerViewModel and initView observe and request
     * on the same view model.
     */
    override val viewModel: RedbagVM? by lazy { createViewModel(this, clazz = RedbagVM::class.java) }
    /**
     * Rows are only appended with addData and never replaced, so each emission adds to what is
     * already listed.
     */
    private val myAdapter: RedbagRecordAdapter by lazy { RedbagRecordAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_open_redbag
    }


    /**
     * Uses integer division on seconds, with strict comparisons: 3700 gives "1小时", exactly 3600
     * gives "60分钟", and 59 gives "59秒".
     */
    fun getTimeStr(s: Long): String {
        return when {
            s > (60 * 60L) -> {//大与60分钟以小时为单位
                (s / (60 * 60L)).toString() + "小时"
            }
            s > 60 -> {
                (s / 60L).toString() + "分钟"
            }
            else -> {
                s.toString() + "秒"
            }
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_give).setOnClickListener {
            // A tap within 600 ms of the last accepted tap is ignored. The accepted time is stored
            // on the clicked view itself.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                Navigator.openGiveAssets(this)
            }
        }

    }

    override fun listenerViewModel() {
        viewModel?.redbagInfoSingle?.observe(this, Observer {
            // The summary tip is hidden for single-chat packets; only the group observer fills it.
            findViewById<TextView>(R.id.rv_tip).visibility = View.GONE


            findViewById<TitleBarView>(R.id.title_bar).setTitle(it.title)
            Glide.with(this@OpenRedbagActivity).load(it.avatar).into(findViewById<RoundedImageView>(R.id.iv_head))
            findViewById<TextView>(R.id.tv_user_name).text =
                (if (it.name.length > 5) {
                    it.name.substring(0, 4) + "…"
                } else {
                    it.name
                }) + "的贝包"
            findViewById<TextView>(R.id.tv_user_name).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null
            )

            findViewById<TextView>(R.id.tv_user_desc).text = it.describe
            it.receive_user_list?.let {
                myAdapter.addData(it)
                if (it.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
                }
            }
            // For the user's own packet, the amount and give views are hidden before the status
            // branch, so status 2 still sets the text but does not show the button.
            if (isSelf) {
                findViewById<TextView>(R.id.tv_amount).visibility = View.GONE
                findViewById<TextView>(R.id.tv_give).visibility = View.GONE
            }
            // Status 1 and 2 show the amount to two decimals, 3 shows the returned text, and 4
            // shows the overdue text. Any other value leaves the amount text unchanged.
            when (it.status) {
                2 -> {
                    findViewById<TextView>(R.id.tv_amount).text = it.amount.formatTwoDecimalsString()
                    if (!isSelf) {
                        findViewById<TextView>(R.id.tv_give).visibility = View.VISIBLE
                    }
                }

                3 -> {
                    findViewById<TextView>(R.id.tv_amount).text = getString(R.string.redbag_return)
                }

                4 -> {
                    findViewById<TextView>(R.id.tv_amount).text = getString(R.string.redbag_be_overdue)
                    findViewById<TextView>(R.id.tv_amount).textSize = 21f
                    findViewById<TextView>(R.id.tv_user_desc).text = ""
                    findViewById<TextView>(R.id.tv_user_desc).visibility = View.GONE

                }

                1 -> {
                    findViewById<TextView>(R.id.tv_amount).text = it.amount.formatTwoDecimalsString()
                }
            }
        })

        viewModel?.redbagInfo?.observe(this, Observer {

            // Rows are appended before the page check, so later pages also add their records.
            it.receive_user_list?.let {
                myAdapter.addData(it)
                if (it.size > 0) {
                    findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
                }
            }

            // The header was already filled from page 1, so for later pages only the load-more
            // spinner is closed.
            if (page > 1) {
                findViewById<SmartRefreshLayout>(R.id.sm_refresh).finishLoadMore()
                return@Observer
            }


            // The give button starts hidden. It is shown again only for status 1 or 2 when
            // me_is_receive is 1.
            findViewById<TextView>(R.id.tv_give).visibility = View.GONE
            findViewById<TitleBarView>(R.id.title_bar).setTitle(it.title)
            Glide.with(this@OpenRedbagActivity).load(it.avatar).into(findViewById<RoundedImageView>(R.id.iv_head))
            findViewById<TextView>(R.id.tv_user_desc).text = it.describe
            findViewById<TextView>(R.id.tv_user_name).text =
                (if (it.name.length > 5) {
                    it.name.substring(0, 4) + "…"
                } else {
                    it.name
                }) + "的贝包"

            when (it.status) {
                1 -> {
                    // The tip shows the packet count and total; the amount shows what the current
                    // user received, in a larger 27f size.
                    findViewById<TextView>(R.id.rv_tip).text = getString(R.string.redbag_sum_format, it.number, it.amount)
                    findViewById<TextView>(R.id.tv_amount).text = it.me_receive_amount.formatTwoDecimalsString()
                    findViewById<TextView>(R.id.tv_amount).textSize = 27f
                    if (it.me_is_receive == 1) {
                        findViewById<TextView>(R.id.tv_give).visibility = View.VISIBLE
                    }
                }

                3 -> {
                    // With no receivers the overdue text is shown. With receivers the amount is
                    // hidden and the count/total summary is shown instead.
                    if (it.receive_user_list.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_amount).text = getString(R.string.redbag_be_overdue)
                        findViewById<TextView>(R.id.tv_amount).visibility = View.VISIBLE
                    } else {//如果还是又记录 那么隐藏抢包金额
                        findViewById<TextView>(R.id.tv_amount).visibility = View.GONE
                        findViewById<TextView>(R.id.rv_tip).text = getString(R.string.redbag_sum_format, it.number, it.amount)
                    }
                    findViewById<TextView>(R.id.tv_amount).textSize = 21f
                    findViewById<TextView>(R.id.tv_user_desc).text = ""
                }

                2 -> {
                    // For example, number 5, amount 10 and collection_completion_time 90 give
                    // "5个贝包共10，1分钟被抢光".
                    findViewById<TextView>(R.id.rv_tip).text = it.number.toString() + "个贝包共" + it.amount + "，" + getTimeStr(it.collection_completion_time) + "被抢光"
                    findViewById<TextView>(R.id.tv_amount).textSize = 21f
                    if (it.me_is_receive == 1) {
                        findViewById<TextView>(R.id.tv_amount).text = it.me_receive_amount.formatTwoDecimalsString()
                        findViewById<TextView>(R.id.tv_give).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_amount).text = getString(R.string.redbag_nothing)
                    }

                }
            }
            // Type 2 overrides the status branches: the amount is always hidden and the record
            // list is shown even when empty.
            if (it.type == 2) {
                findViewById<TextView>(R.id.tv_amount).visibility = View.GONE
                findViewById<TextView>(R.id.tv_user_name).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
            }

        })
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Pull-to-refresh is off; only load-more is used.
        findViewById<SmartRefreshLayout>(R.id.sm_refresh).setEnableRefresh(false)

        findViewById<SmartRefreshLayout>(R.id.sm_refresh).setOnLoadMoreListener {
            // The page is raised before the check against total_page from the last group emission.
            // With total_page 3, going from page 3 to 4 ends the list. With no group data yet, the
            // limit is 0, so the list ends at once.
            page++
            if (page <= (viewModel?.redbagInfo?.value?.total_page ?: 0)) {
                viewModel?.getgroupchatredenvelopeinfo(redId!!, page)
            } else {
                findViewById<SmartRefreshLayout>(R.id.sm_refresh).finishLoadMoreWithNoMoreData()
            }

        }

        isSelf = intent.getBooleanExtra(IS_SELF, false)
        isGroup = intent.getBooleanExtra(IS_GROUP, false)
        // The adapter gets the group flag before any rows can arrive.
        myAdapter.isGroup = isGroup
        redId = intent.getStringExtra("id") ?: "0"
        findViewById<RecyclerView>(R.id.rv_data)?.apply {
            layoutManager = LinearLayoutManager(this@OpenRedbagActivity)
            adapter = myAdapter
        }

        var warningSsb = SpannableStringBuilder(getString(R.string.deposit_give))
        // Colours the characters at indices 10 and 11 (the end index 12 is exclusive). The
        // deposit_give string must have at least 12 characters, or setSpan throws.
        warningSsb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorFF5833)), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_give).text = warningSsb

        // The request is sent last, after the flags, id and adapter are in place, so the observers
        // read settled state. Group requests start at page 1, and single-chat requests pass
        // isSelf.
        if (isGroup) {
            viewModel?.getgroupchatredenvelopeinfo(redId!!, page)
        } else {
            viewModel?.getsinglechatredenvelopeinfo(redId!!, isSelf)
        }

    }


}
