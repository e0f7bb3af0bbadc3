/*
 * Shows a paged, pull-to-refresh list of friends. Tapping a friend's prize button opens a bottom
 * sheet where the user picks how many of each giftable item to hand over. ConsumeTotalVM supplies
 * both lists: initView starts the friend and gift loads, and bindData routes the friends, gives
 * and giveSuccess data into the two adapters. The shared page counter decides whether a friends
 * result replaces or extends the list. The dialog is built once and reused, and each opening
 * retitles it and rebinds the confirm click to the chosen friend.
 */
package com.zenbevio.travels.financial.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshConsumeFriend
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeGiveResponse
import com.zenbevio.travels.financial.adapter.ConsumeFriendListAdapter
import com.zenbevio.travels.financial.adapter.ConsumeGiveAwayAdapter
import com.zenbevio.travels.financial.vm.ConsumeTotalVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.dialog.BottomDialog
import kotlinx.android.synthetic.main.tra_fragment_consume_friend.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsumeFriendFragment : BaseFragment<ConsumeTotalVM>() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int): ConsumeFriendFragment {
            val fragment = ConsumeFriendFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the "type" argument in onCreate and sent with every friends load; when it is 1, an
     * empty first page posts RefreshConsumeFriend instead of updating the list.
     */
    private var fragmentType = 0

    private val friendAdapter by lazy {
        ConsumeFriendListAdapter()
    }

    private val giveAdapter by lazy {
        ConsumeGiveAwayAdapter()
    }
    override val viewModel: ConsumeTotalVM? by lazy {
        createViewModel(this, null, ConsumeTotalVM::class.java)
    }

    /**
     * Starts at 1; refresh resets it, load-more increments it, and the friends observer reads it
     * to choose between replacing and appending.
     */
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_consume_friend
    }


    override fun initView() {
        super.initView()
        // Registration lets giveListener receive ConsumeGiveResponse events on the main thread.
        EventBus.getDefault().register(this)
        rv_data.layoutManager = LinearLayoutManager(rv_data.context)
        rv_data.adapter = friendAdapter
        viewModel?.loadFriends(fragmentType, page)
        viewModel?.loadGives()
        rv_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel?.loadFriends(fragmentType, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                viewModel?.loadFriends(fragmentType, page)
            }

        })
    }

    private var giveDialog: BottomDialog? = null
    private var confirmView: TextView? = null

    /**
     * The first call inflates the sheet and wires the quantity buttons; later calls only reach the
     * giveDialog?.apply part.
     */
    private fun showGiveDialog(userId: Int, nickname: String) {
        if (giveDialog == null) {
            val contentView = View.inflate(requireContext(), R.layout.tra_dialog_my_give, null)
            giveDialog = BottomDialog(requireContext()).apply {
                setContentView(contentView)
                setCancelable(true)
                // Sizes the sheet to three quarters of the screen height, e.g. 2000 px gives 1500
                // px.
                contentView.layoutParams.height =
                    (ScreenUtils2.getScreenHeight(requireContext()) * 0.75).toInt()
            }
            //dialog_rv
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_data)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = giveAdapter
            contentView.findViewById<View>(R.id.iv_close).setOnClickListener {
                giveDialog?.dismiss()
            }
            confirmView = contentView.findViewById<TextView>(R.id.tv_confirm_give)

            giveAdapter.setOnItemChildClickListener { _, view, position ->
                val editText = giveAdapter.getViewByPosition(position, R.id.ev_sum) as EditText
                when (view.id) {
                    R.id.tv_sub -> {
                        if (TextUtils.isEmpty(editText.text)) editText.setText("0")
                        // Empty text counts as 0, and decrementing stops at 0, so "3" becomes "2"
                        // but "0" stays "0".
                        if (editText.text.toString().toInt() > 0
                        ) editText.setText((editText.text.toString().toInt() - 1).toString())

                        // Puts the caret after the new digits.
                        editText.setSelection(editText.text.length);
                        //最小0
                    }
                    R.id.tv_add -> {
                        if (TextUtils.isEmpty(editText.text)) editText.setText("0")
                        val item = giveAdapter.data[position]
                        // Incrementing is capped at the item's sum, so with sum 5, "4" becomes "5"
                        // and "5" stays.
                        if (editText.text.toString().toInt() < item.sum
                        ) editText.setText((editText.text.toString().toInt() + 1).toString())

                        editText.setSelection(editText.text.length);
                        //最大其可用数量
                    }
                }
            }
        }

        giveDialog?.apply {
            findViewById<TextView>(R.id.tv_title)?.apply {
                text = "赠送给好友：${nickname}"
            }

            confirmView?.apply {
                // Re-set on every opening so the click uses this call's userId, not the first
                // friend's.
                setOnClickListener {
                    //防重复点击
                    if (System.currentTimeMillis() - this.getLastClickTime() > 600) {
                        this.setLastClickTime(System.currentTimeMillis())
                        val data = mutableListOf<ConsumeGiveResponse>()
                        giveAdapter.data.forEach {
                            if (it.input > 0) {
                                data.add(it)
                            }
                        }
                        // If no item has a quantity above 0, nothing is sent and the dialog stays
                        // open.
                        if (data.isNotEmpty()) {
                            // Payload is his_user_id plus a data list of {gift_field, num}; items
                            // with inputs 2 and 0 yield one entry with num 2.
                            val param = HashMap<String, Any>()
                            param["his_user_id"] = userId
                            val prize = mutableListOf<Map<String, Any?>>()
                            data.forEach {
                                val prizeMap = HashMap<String, Any?>()
                                prizeMap["gift_field"] = it.gift_field
                                prizeMap["num"] = it.input
                                prize.add(prizeMap)
                            }
                            param["data"] = prize
                            viewModel?.giveGoods(param)
                        }
                    }
                }
            }
            show()
        }
    }

    /**
     * Ignores the event's contents and rescans all gift rows: grey background when no input is
     * above 0, otherwise the filled shape.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun giveListener(event: ConsumeGiveResponse) {
        //根据是否填写了赠送数量切换按钮背景
        val data = mutableListOf<ConsumeGiveResponse>()
        giveAdapter.data.forEach {
            if (it.input > 0) {
                data.add(it)
            }
        }
        confirmView?.setBackgroundResource(if (data.isEmpty()) R.mipmap.tra_xflj_btn_grey else R.drawable.shape_ff5a23_8)
    }

    override fun observeViewModel() {
        super.observeViewModel()


        friendAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Opens the give sheet for this row's friend.
                R.id.tv_prize -> {
                    val item = friendAdapter.data[position]
                    showGiveDialog(item.user_id, item.nickname)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
            fragmentType = it.getInt("type")
        }
    }

    override fun bindData() {

        viewModel?.apply {
            friends?.observe(this@ConsumeFriendFragment, Observer { response ->
                rv_refresh.finishRefresh()
                rv_refresh.finishLoadMore()
                if (page == 1) {
                    // On a first page, an empty result for type 1 only posts the event and leaves
                    // the adapter's current rows in place.
                    if (response.data.isNullOrEmpty() && fragmentType == 1) {
                        //首页无数据且类型为1时发通知
                        EventBus.getDefault().post(RefreshConsumeFriend(true))
                    } else {
                        friendAdapter.setNewInstance(response.data?.toMutableList())
                    }
                } else {
                    // An empty later page marks the list as exhausted; otherwise its rows are
                    // appended.
                    if (response.data.isNullOrEmpty()) {
                        rv_refresh.finishLoadMoreWithNoMoreData()
                    } else {
                        friendAdapter.addData(response.data!!)
                    }
                }
            })

            gives?.observe(this@ConsumeFriendFragment, Observer { response ->
                giveAdapter.setNewInstance(response?.toMutableList())
            })

            // Any emitted result closes the sheet; its value is not inspected.
            giveSuccess?.observe(this@ConsumeFriendFragment, Observer { result ->
                giveDialog?.dismiss()
            })
        }
    }

}
