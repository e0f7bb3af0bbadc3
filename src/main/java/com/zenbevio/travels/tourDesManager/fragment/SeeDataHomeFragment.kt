/*
 * Shows a paged, pull-to-refresh list of income records grouped by month, with summary totals for
 * a chosen time range. initView wires up the title bar, the outer RecyclerView and the
 * SmartRefreshLayout. Each outer row builds its own nested list of entries. The refresh and
 * load-more callbacks ask SeeDataViewModel for a page using the shared amount, unit, page and
 * pageSize fields. bindData observes seeData and uses loadType, set by whichever callback started
 * the request, to replace or extend items. When a page's first month equals the last shown month,
 * that data is merged into the last group; the observer also needs adapter to be assigned already.
 */
package com.zenbevio.travels.tourDesManager.fragment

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
import com.zenbevio.commonlib.base.BaseFragment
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SeeDataHomeFragment: BaseFragment<SeeDataViewModel>() {
    /**
     * Built lazily through the base class helper, so the same instance serves both the refresh
     * callbacks in initView and the observer in bindData.
     */
    override val viewModel: SeeDataViewModel? by lazy { createViewModel(this, modelClass = SeeDataViewModel::class.java) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_see_data_activity
    }

    /**
     * Assigned in initView. The seeData observer calls it without a null check, so the observer
     * must not fire before initView has run.
     */
    lateinit var adapter :MultiLayoutRecyclerAdapter<SeeDateListBeanChild>;

    override fun initView() {
        super.initView()
        requireView().findViewById<TitleBarView>(R.id.title_bar_view).backImageView?.setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.finish()
            }

        })

        // Tapping the right title text opens a picker of five fixed ranges. Each range pairs an
        // amount with a unit, for example "7" with "day" or "1" with "year". The list of display
        // strings is kept in the same order as timeList.
        requireView().findViewById<TitleBarView>(R.id.title_bar_view).rightTextView?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val timeList = ArrayList<SeeDataTimeBean>();
                val showTimeLists = ArrayList<String>();
                timeList.add(SeeDataTimeBean("7","day","近7天"))
                showTimeLists.add("近7天");

                timeList.add(SeeDataTimeBean("1","month","近1个月"))
                showTimeLists.add("近1个月");

                timeList.add(SeeDataTimeBean("3","month","近3个月"))
                showTimeLists.add("近3个月");

                timeList.add(SeeDataTimeBean("6","month","近6个月"))
                showTimeLists.add("近6个月");

                timeList.add(SeeDataTimeBean("1","year","近1年"))
                showTimeLists.add("近1年");
                context?.let{
                    PickerDialogs.obtain(it!!).showTimePicker(requireView().findViewById<TitleBarView>(R.id.title_bar_view),"选择日期",timeList,showTimeLists,object:PickerDialogs.OnTimeSelectListener{
                        override fun onSelect(key:SeeDataTimeBean, value: String) {
                            // Stores the chosen range in the fields that every later refresh and
                            // load-more request sends. Calling autoRefresh then reloads from page
                            // 1 with that range.
                            amount=key.amount;
                            unit=key.unit;
                            requireView().findViewById<TitleBarView>(R.id.title_bar_view).rightTextView!!.text=key.showMsg
                            requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).autoRefresh();
                        }
                    })
                };
            }

        })

        // items is the same list object passed to the adapter below. Later code changes it in
        // place and then calls notifyDataSetChanged, instead of handing the adapter a new list.
        items.clear()
        adapter =  object :MultiLayoutRecyclerAdapter<SeeDateListBeanChild>(R.layout.tra_item_see_da_child_item,context,items){
            override fun onBindItemView(
                holder: MultiLayoutViewHolder?,
                data: SeeDateListBeanChild?,
                position: Int
            ) {
                // Each outer row is one month group. Its month label goes into the time view, and
                // its data entries are laid out in the child_recycle container through a separate
                // ItemAdapter.
                holder?.setText2(R.id.time,data?.month)
                LinearLayoutBuilder()

                    .setContainer(holder?.getView(R.id.child_recycle) as ViewGroup?)
                    .setAdapter(object : ItemAdapter<DataX>(context,data?.data,R.layout.tra_item_see_data_item){
                        override fun convert(parent: ViewGroup?, helper: ItemViewHolder?, item: DataX?, position: Int) {
                            helper?.getView<TextView>(R.id.title_tv)?.setText(item?.description)
                            helper?.getView<TextView>(R.id.title_time)?.setText(item?.time)
                            // The amount is shown with a leading plus sign and a trailing unit
                            // string. A null item produces the text "null" inside that string.
                            helper?.getView<TextView>(R.id.title_money)?.setText("+"+item?.money+"元")
                        }

                    })
                    .build()
                    .attach()
            }
        }

        // These are the view settings for the outer list: a 1px coloured divider between month
        // groups and a vertical linear layout.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!).color(ContextCompat.getColor(context!!,R.color.tra_color_dae1e8)).sizeResId(R.dimen.px_1).build());
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter;



        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).autoRefresh();
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableRefresh(true);
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setEnableLoadMore(true);
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh resets page to 1. The observer reads page==1 to decide it must finish
                // the refresh animation rather than the load-more one, and reads loadType 1 to
                // replace items.
                loadType=1;
                page=1;
                viewModel?.loadSeeData(amount,unit,page.toString(),pageSize.toString());

            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is not changed here. It already points to the next page, because the
                // observer increments it after each non-null response.
                loadType=-1;
                viewModel?.loadSeeData(amount,unit,page.toString(),pageSize.toString());
            }

        })

    }
    /**
     * Records which action started the pending request: 1 for refresh, -1 for load more, and 0
     * before either has run.
     */
    var loadType=0;

    var items: MutableList<SeeDateListBeanChild> =ArrayList()
    /**
     * This is the page number for the next request. It becomes 1 on refresh and goes up by one
     * after each non-null response.
     */
    var page=1;
    var pageSize=10
    /**
     * The default range is one month until the picker changes amount and unit.
     */
    var amount="1"
    var unit="month"

    override fun bindData() {
        viewModel?.let {
            // The observer runs for every emitted SeeDateListBean, including null. It first ends
            // whichever animation is running, then updates the totals, then updates items.
            it.seeData?.observe(this, Observer<SeeDateListBean> { bean ->
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfeshsd);
                // After a refresh, page is still 1 here because the increment comes further down.
                // For example, refresh, then response, then page becomes 2; a later load-more
                // response sees page 2 and calls finishLoadMore.
                if(page==1){
                    refreshLayout.finishRefresh()
                }else{
                    refreshLayout.finishLoadMore()
                }
                bean?.let {
                    requireView().findViewById<TextView>(R.id.bs_num).text=it.order_amount
                    requireView().findViewById<TextView>(R.id.sr_money).text=it.income_money

                }
                // A null response turns off load more and leaves page unchanged. The "no data"
                // header is shown only when nothing is listed yet; otherwise it is removed.
                if(bean==null){
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(false);
                    if(items.size==0){
                        adapter.addHeader(R.layout.tra_homepage_line_empty_no_data);
                    }else{
                        adapter.removeHeader(R.layout.tra_homepage_line_empty_no_data);
                    }
                    adapter?.notifyDataSetChanged();
                }
                else{

                    // Flattens every group's entries so the page size can be judged by entries,
                    // not groups.
                    var listData=ArrayList<DataX>();
                    for(i in bean.list){
                        for(y in i.data){
                            listData.add(y)
                        }
                    }

                    // Load more stays on only when the page held at least 10 entries. For example,
                    // groups of 4, 4 and 2 entries give 10, so it stays on; 4 and 5 give 9, so it
                    // is turned off.
                    if(listData.size>=10){//还有更多数据
                            refreshLayout.setEnableRefresh(true);
                            refreshLayout.setEnableLoadMore(true);
                    }else{
                        refreshLayout.setEnableRefresh(true);
                        refreshLayout.setEnableLoadMore(false);
                    }
                    page++;

                    // On refresh the new groups replace items entirely, and the empty header
                    // follows the resulting size.
                    if (loadType == 1) {
                        items.clear();
                        items.addAll(bean.list);
                        if(items.size==0){
                            adapter?.addHeader(R.layout.tra_homepage_line_empty_no_data);
                        }else{
                            adapter?.removeHeader(R.layout.tra_homepage_line_empty_no_data);
                        }

                    } else if (loadType == -1) {

                        // With nothing listed yet, the page is taken as-is and there is no
                        // merging.
                        if(items.size==0){
                            items.addAll(bean.list);
                            adapter?.notifyDataSetChanged();
                            return@Observer;
                        }

                        var lastGroup=  items.get(items.size-1)
                        // An empty page adds nothing. It only triggers a redraw and returns, so
                        // the merge code below can safely read index 0.
                        if(bean.list.isEmpty()){
                            items.addAll(bean.list);
                            adapter?.notifyDataSetChanged();
                            return@Observer;
                        }

                        var firstNewGroup=  bean.list.get(0)
                        // A page may continue the month that ended the previous page. For example,
                        // items end with month A, and the new page holds A and B. A's entries are
                        // added to the existing A group and B is appended as a new group. The cast
                        // requires the stored data list to be an ArrayList at runtime.
                        if(lastGroup.month==firstNewGroup.month){
                            // 同一月份的数据并入上一组，其他月份另起一组
                            for (y in bean.list) {
                                // Re-reads the last group on each pass. After a new month is
                                // appended, a later group with the same month merges into that new
                                // group.
                                val last = items.get(items.size-1)
                                if (last.month == y.month) {
                                    (last.data as ArrayList<DataX>).addAll(y.data);
                                } else {
                                    items.add(y)
                                }
                            }
                        }else{
                            // When the months differ, every new group is appended unchanged.
                            items.addAll(bean.list);
                        }




                    }
                    // The refresh and merge paths both end here, so the outer list is redrawn
                    // after items change.
                    adapter.notifyDataSetChanged()
                }
            });

        }

    }




}
