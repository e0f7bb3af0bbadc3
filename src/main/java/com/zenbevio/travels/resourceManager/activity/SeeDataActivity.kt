/*
 * Shows paged records grouped by month, plus two totals, loaded through
 * SeeDataViewModel.loadSeeData for a time range picked from the title bar. Pull-to-refresh sets
 * pageNumber to 1 and loadDirection to 1, while load-more keeps pageNumber and sets loadDirection
 * to -1. The seeData observer then ends the refresh or load animation, writes the totals, decides
 * whether more pages may load, advances pageNumber and replaces or extends dataList, merging a
 * month split across two pages. dataList is handed to the adapter and only changed in place, each
 * change followed by notifyDataSetChanged.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.builder.LinearLayoutBuilder
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.PickerDialogs
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.resourceManager.viewmodel.SeeDataViewModel
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.zenbevio.travels.tourDesManager.bean.DataX
import com.zenbevio.travels.tourDesManager.bean.SeeDataTimeBean
import com.zenbevio.travels.tourDesManager.bean.SeeDateListBean
import com.zenbevio.travels.tourDesManager.bean.SeeDateListBeanChild
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class SeeDataActivity : BaseActivity<SeeDataViewModel>() {

    /**
     * 1 means the next response replaces the list and -1 means it is appended; while it is still
     * 0, a response leaves dataList unchanged but still advances pageNumber.
     */
    var loadDirection = 0
    var dataList = mutableListOf<SeeDateListBeanChild>()
    lateinit var adapter: MultiLayoutRecyclerAdapter<SeeDateListBeanChild>
    /**
     * The page the next request asks for; the observer adds one after every non-null response.
     */
    var pageNumber = 1
    var pageSize = 10
    /**
     * Default range sent with each request until the picker replaces both values with the chosen
     * bean's amount and unit.
     */
    var timeAmount = "1"
    var timeUnit = "month"

    /**
     * Created on first access.
     */
    override val viewModel: SeeDataViewModel? by lazy {
        createViewModel(this, modelClass = SeeDataViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_see_data_activity
    }

    override fun initView() {
        super.initView()
        // If the title bar has no right text view, no picker can be opened and the default range
        // stays in use.
        findViewById<TitleBarView>(R.id.title_bar_view).rightTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Five preset ranges, with their labels added to listString in the same order as
                // the beans in list.
                val list = ArrayList<SeeDataTimeBean>()
                val listString = ArrayList<String>()
                list.add(SeeDataTimeBean("7", "天", "近7天"))
                listString.add("近7天")
                list.add(SeeDataTimeBean("1", "月", "近1个月"))
                listString.add("近1个月")
                list.add(SeeDataTimeBean("3", "月", "近3个月"))
                listString.add("近3个月")
                list.add(SeeDataTimeBean("6", "月", "近6个月"))
                listString.add("近6个月")
                list.add(SeeDataTimeBean("1", "年", "近1年"))
                listString.add("近1年")
                PickerDialogs.create(this@SeeDataActivity).showTimePicker(findViewById(R.id.title_bar_view), "选择日期", list, listString, object : PickerDialogs.OnTimeSelectListener {

                    override fun onSelect(bean: SeeDataTimeBean, string: String) {
                        timeAmount = bean.amount
                        timeUnit = bean.unit
                        // Starts a refresh, so the list is reloaded from page 1 with the new range
                        // instead of being appended to.
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).autoRefresh()
                    }
                })
            }
        })

        // Emptied before the adapter is built so it starts with no groups.
        dataList.clear()
        adapter = object : MultiLayoutRecyclerAdapter<SeeDateListBeanChild>(R.layout.tra_item_see_da_child_item, this, dataList) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, item: SeeDateListBeanChild?, position: Int) {
                // Each outer row is one month group, headed by its month.
                holder?.setText2(R.id.time, item?.month)

                val recycle = holder?.getView<ViewGroup>(R.id.child_recycle)

                // A new inner adapter is built on every bind over that month's data; a null item
                // gives it null data.
                val innerAdapter = object : ItemAdapter<DataX?>(this@SeeDataActivity, item?.data, R.layout.tra_item_see_data_item) {

                    override fun convert(viewgroup: ViewGroup?, viewholder: ItemViewHolder?, dataX: DataX?, position: Int) {
                        viewholder?.getView<TextView>(R.id.title_tv)?.text = dataX?.description
                        viewholder?.getView<TextView>(R.id.title_time)?.text = dataX?.time
                        // Money is shown with a leading + and a trailing 元.
                        viewholder?.getView<TextView>(R.id.title_money)?.text = "+" + dataX?.money + "元"
                    }
                }
                // Attaches the inner list to the row's child_recycle container, replacing on each
                // bind whatever the previous binding showed.
                LinearLayoutBuilder().setContainer(recycle).setAdapter(innerAdapter).build().attach()

            }

        }

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .color(ContextCompat.getColor(this, R.color.tra_color_dae1e8))
                        .sizeResId(R.dimen.px_1)
                        .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableLoadMore(true)

        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setOnRefreshListener {
            loadDirection = 1
            pageNumber = 1
            // A refresh always asks for page 1.
            viewModel?.loadSeeData(timeAmount, timeUnit, pageNumber.toString(), pageSize.toString())
        }

        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setOnLoadMoreListener {
            loadDirection = -1
            // pageNumber was already advanced by the observer after the previous response, so this
            // requests the following page.
            viewModel?.loadSeeData(timeAmount, timeUnit, pageNumber.toString(), pageSize.toString())
        }
    }

    override fun listenerViewModel() {
        viewModel?.seeData?.observe(this, object : Observer<SeeDateListBean?> {
            override fun onChanged(t: SeeDateListBean?) {
                // pageNumber is read before it is incremented below: right after a refresh it is
                // still 1, so finishRefresh runs; after any load-more it is at least 2, so
                // finishLoadMore runs.
                if (pageNumber == 1) {
                    findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).finishLoadMore()
                }
                t?.let {
                    findViewById<TextView>(R.id.bs_num).text = it.order_amount
                    findViewById<TextView>(R.id.sr_money).text = it.income_money
                }

                t?.let {
                    // Counts the items of every month group in the response, since one page may
                    // span several months.
                    val totalItemList = mutableListOf<DataX>()
                    for (parentBean in it.list) {
                        val childItemList = parentBean.data
                        for (ci in childItemList) {
                            totalItemList.add(ci)
                        }
                    }
                    // The literal 10 decides whether another page may exist: for example, 10 items
                    // keep load-more on, while 7 items turn it off as if this were the last page.
                    if (totalItemList.size >= 10) {
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableRefresh(true)
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableRefresh(true)
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableLoadMore(false)
                    }
                    // For example, a refresh that returns page 1 leaves pageNumber at 2, so the
                    // next load-more requests "2".
                    pageNumber += 1
                    if (loadDirection == 1) {
                        // A refresh throws away every group shown so far.
                        dataList.clear()
                        dataList.addAll(it.list)
                    } else {
                        if (loadDirection == -1) {
                            // With nothing shown yet there is no last month to merge with, so the
                            // page is added whole; notifyDataSetChanged must run here because the
                            // early return skips the call at the end.
                            if (dataList.size == 0) {
                                dataList.addAll(it.list)
                                adapter.notifyDataSetChanged()
                                return
                            }
                            // The last month group on screen, which the first incoming group may
                            // continue.
                            val oldYaerMonth = dataList[dataList.size.minus(1)]
                            // An empty page adds nothing; the return skips the merge, which would
                            // otherwise read it.list[0].
                            val upYearMoth = if (it.list.isEmpty()) {
                                dataList.addAll(it.list)
                                adapter.notifyDataSetChanged()
                                return
                            } else {
                                it.list[0]
                            }
                            val childItemList = mutableListOf<SeeDateListBeanChild>()
                            // When the months match, the items of the first incoming group are
                            // added to the existing group instead of listing the month twice.
                            if (oldYaerMonth.month == upYearMoth.month) {
                                // merge the first group into the last one shown, its month is the same
                                (oldYaerMonth.data as MutableList<DataX>).addAll(upYearMoth.data)
                                // Example: the screen ends with month A and the page holds [A, B];
                                // A's items have just been added to the shown A group, so this
                                // loop skips index 0 and only B is added.
                                for (x in 1 until it.list.size) {
                                    childItemList.add(it.list[x])
                                }
                                dataList.addAll(childItemList)
                            } else {
                                // Different months, so every incoming group is added as a new row.
                                dataList.addAll(it.list)
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                } ?: kotlin.run {
                    // A null response leaves the list as it is and turns load-more off, while
                    // refresh stays available.
                    findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableLoadMore(false)
                }
            }
        })
    }
}
