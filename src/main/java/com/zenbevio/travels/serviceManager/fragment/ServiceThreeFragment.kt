/*
 * Shows a paged income summary grouped by month. The title-bar picker, pull-to-refresh and
 * load-more each ask the view model for one page of 15 rows for the chosen range. The observer in
 * bindData passes each result to renderLookData. On page 1 renderLookData replaces the groups; on
 * later pages it merges rows of an already shown month and appends the rest, then attaches the
 * adapter, which holds the shared monthGroups list. currentPage, totalPages, rangeCount and
 * rangeUnit are shared by these callbacks, so each request sets the page before it is sent, and
 * the observer reads the page to decide which gesture to finish.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.view.View
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.builder.LinearLayoutBuilder
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.callback3.StringPairCallback
import app.media.DecimalUtils
import app.media.PickerDialogs
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.Data
import com.zenbevio.travels.serviceManager.bean.DataBean
import com.zenbevio.travels.serviceManager.bean.LookDataBean
import com.zenbevio.travels.serviceManager.viewmodel.LookDataViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class ServiceThreeFragment : BaseFragment<LookDataViewModel>() {

    override val viewModel: LookDataViewModel? by lazy {
        createViewModel(this, modelClass = LookDataViewModel::class.java)
    }

    private var dataAdapter: LinearLayoutBuilder? = null

    /**
     * Labels shown by the picker; the when block in initView matches the chosen key against these
     * same strings to set rangeCount and rangeUnit, so a label changed here must also change
     * there.
     */
    private val timeRangeOptions: ArrayList<String> = ArrayList()

    /**
     * Range sent with every request; the defaults equal the third label, so requests use three
     * months until the user picks another range.
     */
    private var rangeCount = "3"
    private var rangeUnit = "month"

    /**
     * currentPage is the page last requested: load more increments it before the request, and the
     * observer decrements it again if the result is null. totalPages comes from each response and
     * bounds load more.
     */
    private var currentPage = 1
    private var totalPages = 1


    /**
     * monthGroups is the list instance given to the outer adapter, so it is changed in place and
     * never reassigned; dataItems collects only the rows of the latest response.
     */
    private var monthGroups: MutableList<DataBean> = ArrayList()
    private var dataItems: MutableList<Data> = ArrayList()

    private fun initTimeRangeOptions() {
        timeRangeOptions.clear()
        timeRangeOptions.add("近7天")
        timeRangeOptions.add("近1个月")
        timeRangeOptions.add("近3个月")
        timeRangeOptions.add("近6个月")
        timeRangeOptions.add("近1年")
    }

    /**
     * Writes the totals, then updates monthGroups. Example: the last group is month M with 15
     * rows, and page 2 brings M with 3 rows and N with 12. The 3 rows are added to that group, and
     * N is appended as a new group.
     */
    private fun renderLookData(bean: LookDataBean) {
        requireView().findViewById<TextView>(R.id.tvOrderNum).text = bean.order_amount
        requireView().findViewById<TextView>(R.id.tvPrice).text = DecimalUtils.formatTwoDecimals(bean.income_money.toDouble())
        // 数据渲染
        dataItems.clear()
        val newGroups = bean.list
        // An empty first page clears the earlier groups and shows the empty view.
        if (currentPage == 1 && newGroups.isEmpty()) {
            // monthGroups is cleared before attach, so the adapter holding this list has no groups
            // left to render.
            monthGroups.clear()
            dataAdapter?.attach()
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            return
        }
        // Any response that is not an empty first page hides the empty view; a later page with no
        // groups reaches here too and leaves monthGroups unchanged.
        requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE

        newGroups.forEach { g ->
            g.data.forEach { dataItems.add(it) }
        }

        if (currentPage == 1) {
            monthGroups.clear()
            monthGroups.addAll(newGroups)
        } else {
            // 与当前最后一组同月的数据并入该组，其余作为新分组追加
            val group = monthGroups.get(monthGroups.size - 1)
            val monthName = group.month
            newGroups.forEach {
                if (monthName == it.month) {
                    (group.data as MutableList<Data>).addAll(group.data.size, it.data)
                } else {
                    monthGroups.add(monthGroups.size, it)
                }
            }
        }

        // The adapter is attached after every change to monthGroups, so it reads the merged and
        // appended groups.
        dataAdapter?.attach()
    }

    override fun initView() {
        super.initView()
        // 初始化时间范围选项
        initTimeRangeOptions()
        // autoRefresh triggers the refresh listener, set in observeViewModel, which requests page
        // 1 with the current range.
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).autoRefresh()
        requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.tra_homepage_empty_data)
        requireView().findViewById<TitleBarView>(R.id.title_bar).getRightTextView()?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                PickerDialogs.getInstance(activity!!).showOptionPicker(requireView().findViewById<TitleBarView>(R.id.title_bar).getRightTextView()!!,
                    "选择日期", timeRangeOptions, object :
                        StringPairCallback {
                        override fun onPairResult(
                            key: String,
                            value: String,
                        ) {
                            // The chosen label becomes the title-bar text; a key that matches no
                            // label falls to the empty else branch and keeps the previous range.
                            requireView().findViewById<TitleBarView>(R.id.title_bar).setRightText(key)
                            when (key) {
                                "近7天" -> {
                                    rangeCount = "7"
                                    rangeUnit = "day"
                                }
                                "近1年" -> {
                                    rangeCount = "1"
                                    rangeUnit = "year"
                                }
                                "近1个月" -> {
                                    rangeCount = "1"
                                    rangeUnit = "month"
                                }
                                "近3个月" -> {
                                    rangeCount = "3"
                                    rangeUnit = "month"
                                }
                                "近6个月" -> {
                                    rangeCount = "6"
                                    rangeUnit = "month"
                                }
                                else -> {
                                }
                            }
                            // Choosing a range restarts at page 1, so the observer finishes it as
                            // a refresh and renderLookData replaces the groups instead of merging
                            // them.
                            currentPage = 1
                            viewModel?.fetchLookData(rangeCount, rangeUnit, currentPage, 15)
                        }
                    })
            }
        })



        // 设置列表布局与适配器（按月标题 + 行项目）
         dataAdapter = LinearLayoutBuilder().setContainer(
            requireView().findViewById<LinearLayout>(R.id.llData)).setAdapter(
            object : ItemAdapter<DataBean>(
                activity, monthGroups,
                com.zenbevio.travels.R.layout.tra_service_data_item
            ) {
                // Outer item: each month group gets its title and its own nested builder, which
                // lays that group's rows into the item's llData container; a null item gives an
                // empty title.
                override fun convert(
                    group: ViewGroup?,
                    holder: ItemViewHolder?,
                    item: DataBean?,
                    position: Int
                ) {
                    (holder?.getView<View>(R.id.tvTitle) as TextView?)?.let {
                        it.text = item?.month ?: ""
                    }
                    // A new builder and inner adapter are created every time a group is bound, one
                    // per group, using that group's data list.
                    LinearLayoutBuilder().setContainer(
                        holder?.getView<View>(R.id.llData) as LinearLayout?).setAdapter(
                        object :
                            ItemAdapter<Data>(
                                context, item?.data,
                                com.zenbevio.travels.R.layout.tra_service_data_item_item
                            ) {
                            override fun convert(
                                viewGroup: ViewGroup,
                                holder: ItemViewHolder?,
                                item: Data,
                                position: Int
                            ) {
                                // Each row shows description, time and money as received, with no
                                // formatting, unlike the total income.
                                holder?.setText(com.zenbevio.travels.R.id.tvTitle, item.description)
                                holder?.setText(
                                    com.zenbevio.travels.R.id.tvDestination,
                                    item.time
                                )
                                holder?.setText(com.zenbevio.travels.R.id.tvPrice, item.money)
                            }
                        }).build().attach()
                }
            }).build().attach()
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_service_three
    }

    override fun observeViewModel() {
        super.observeViewModel()
        requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView?.let {
            // The back arrow closes the host activity through ServiceThreeFragmentThrottleClick,
            // which ignores repeated taps within 600 ms.
            it.setOnClickListener(ServiceThreeFragmentThrottleClick(it, this))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh goes back to page 1 and keeps the chosen range.
                currentPage = 1
                viewModel?.fetchLookData(rangeCount, rangeUnit,currentPage, 15)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the bound check. With totalPages 3 and
                // currentPage 3, it becomes 4, and load more finishes with no more data and sends
                // no request.
                currentPage++
                if (currentPage <= totalPages) {
                    viewModel?.fetchLookData(rangeCount, rangeUnit, currentPage, 15)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun bindData() {
        // currentPage decides whether the refresh or the load-more animation is finished, so it
        // must already hold the page of the request this result answers.
        viewModel?.liveData?.observe(this, Observer<LookDataBean>{
            if (currentPage == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).finishLoadMore()
            }
            if (it == null) {
                // A null result moves a later page back, so the next load more asks for the same
                // page again; page 1 stays at 1.
                if (currentPage > 1) currentPage--
                return@Observer
            }
            // totalPages is read from every response, so a new range can raise or lower the limit
            // that load more checks.
            totalPages = it.total_page
            renderLookData(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
