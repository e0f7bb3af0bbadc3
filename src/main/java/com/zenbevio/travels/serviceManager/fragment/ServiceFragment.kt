/*
 * Shows one status tab of a paged list of route services and handles the actions on each item. The
 * constructor type (0 to 3) picks the status filter, requestData sends it with page to the view
 * model, and the serviceData observer in bindData fills serviceItems, which the adapter renders.
 * Pull-to-refresh, showing the fragment again and RefreshGuideRouteListEvent all set page to 1
 * before reloading, while load-more advances page until totalPage. Item buttons report an action
 * code that opens a screen, a phone dialog or a confirm popup. Delete, shelve and take-down
 * results come back through statusData and edit info through editData, with the serviceId and
 * routeServiceId fields linking each result to the chosen item.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ToastUtils
import app.callback3.ServiceItemCallback
import app.common.dialog.PhoneDialogs
import app.ui.statusdialog.StatusDialog
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshGuideRouteListEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.activity.HotelTakeOnApplyActivity
import com.zenbevio.travels.serviceManager.activity.ServiceInfoActivity
import com.zenbevio.travels.serviceManager.activity.TraEditCJXLActivity
import com.zenbevio.travels.serviceManager.adapter.ServiceAdapter
import com.zenbevio.travels.serviceManager.bean.ServiceItem
import com.zenbevio.travels.serviceManager.viewmodel.ServiceViewModel
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.tra_fragment_service.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * type is kept in the saved state bundle because a fragment rebuilt by the system is created
 * through its no-argument constructor, and type would otherwise fall back to 0.
 */
class ServiceFragment(private var type: Int = 0) : BaseFragment<ServiceViewModel>() {

    private lateinit var serviceAdapter:ServiceAdapter
    override val viewModel: ServiceViewModel? by lazy { createViewModel(this, modelClass = ServiceViewModel::class.java) }
    /**
     * page is the 1-based page last requested; bindData reads it to decide between replacing and
     * appending, so it must be set before each request.
     */
    private var page = 1
    /**
     * Updated from each response's total_page; load-more stops once page reaches it.
     */
    private var totalPage = 1
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private var serviceItems = mutableListOf<ServiceItem>()
    private var status = "inOperation"
    /**
     * routeServiceId and serviceId remember the item chosen by the last action, so the editData
     * and statusData observers, which run later, know which item their result belongs to.
     */
    private var routeServiceId = ""
    private var serviceId = ""

    // Maps the tab type to the status filter and loads the current page
    private fun requestData() {
        // A type outside 0 to 3 leaves status at its last value, which starts as inOperation.
        when(type) {
            0 ->  status = "inOperation"
            1 ->  status = "notOperation"
            2 ->  status = "review"
            3 ->  status = "failure"
        }
        viewModel?.loadServiceByStatus(status,page)
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_service
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
    }

    override fun initView() {
        super.initView()
        // Registers this fragment so refreshList receives its events
        EventBus.getDefault().register(this)
        serviceAdapter = ServiceAdapter(activity, serviceItems)
        rvService.layoutManager = LinearLayoutManager(context)
        rvService.adapter = serviceAdapter
        // isShowCall is true only when is_display_contact equals 1; any other value gives false.
        serviceAdapter.setOnItemClickListener { adapter, view, position ->
            var item = serviceAdapter.getItem(position)
            var intent = Intent(activity, ServiceInfoActivity::class.java)
            var routeId = item.route_service_id
            intent.putExtra("route_service_id", routeId)
            intent.putExtra("serviceId", item?.route_service_agent_id)
            intent.putExtra("isShow", item!!.is_display_contact)
            intent.putExtra("status", item.status)
            intent.putExtra("statusText", item?.status_text)
            intent.putExtra("isShowCall", item?.is_display_contact == 1)
            startActivity(intent)
        }

        serviceAdapter.setServiceClickListener(object : ServiceItemCallback {
            override fun onItemClick(action: Int, serviceId: String, item: ServiceItem?) {
                when(action) {
                    1 -> {
                        this@ServiceFragment.serviceId = serviceId
                        // The service is deleted only from the confirm button's listener; closing
                        // the popup any other way does nothing.
                        var dialog = XPopup.Builder(context)
                            .asConfirm("确认删除",
                                "删除后将自动取消对接该线路，确认删除？",
                                "取消",
                                "删除",
                                object : com.lxj.xpopup.interfaces.OnConfirmListener {
                                    override fun onConfirm() {
                                        viewModel?.deleteService(serviceId)
                                    }
                                }, null, false, R.layout._xpopup_center_impl_confirm)

                        context?.let {   dialog.confirmTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_006aef))  }
                        context?.let {   dialog.contentTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_7a8087))  }
                        context?.let {   dialog.cancelTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_a8b1ba))  }
                        dialog.show()
                    }
                    2 -> {
                        // route_service_id comes from the first loaded item whose agent id
                        // matches; if no loaded item matches, the edit screen gets an empty
                        // string.
                        var routeId = ""
                        for (item in serviceItems) {
                            if (item.route_service_agent_id == serviceId) {
                                routeId = item.route_service_id
                                break
                            }
                        }
                        var intent = Intent(activity, TraEditCJXLActivity::class.java)
                        intent.putExtra("route_service_id", routeId)
                        intent.putExtra("serviceId", serviceId)
                        startActivity(intent)
                    }
                    3 -> {
                        this@ServiceFragment.serviceId = serviceId
                        // Unlike the delete popup, the two button labels are passed in the other
                        // order and the action is attached to the cancel listener, with no confirm
                        // listener, so shelveService runs from the cancel-side button and the
                        // confirm-side button only closes the popup. The text colors below follow
                        // that swap.
                        var dialog = XPopup.Builder(context)
                            .asConfirm("",
                                "确认上架路线",
                                "确定",
                                "取消",
                                null,
                                object : com.lxj.xpopup.interfaces.OnCancelListener {
                                    override fun onCancel() {
                                        viewModel?.shelveService(serviceId)
                                    }
                                }
                                , false, R.layout._xpopup_center_impl_confirm)
                        context?.let {   dialog.cancelTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_006aef))  }
                        context?.let {   dialog.contentTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_2e3033))  }
                        context?.let {   dialog.confirmTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_a8b1ba))  }
                        dialog.show()
                    }
                    4 -> {
                        this@ServiceFragment.serviceId = serviceId

                        // Same layout as action 3: takeDownService runs from the cancel-side
                        // button.
                        var dialog = XPopup.Builder(context)
                            .asConfirm("",
                                "确认下架路线",
                                "确定",
                                "取消",
                                null,
                                object : com.lxj.xpopup.interfaces.OnCancelListener {
                                    override fun onCancel() {
                                        viewModel?.takeDownService(serviceId)
                                    }
                                }
                                , false, R.layout._xpopup_center_impl_confirm)
                        context?.let {   dialog.cancelTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_006aef))  }
                        context?.let {   dialog.contentTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_2e3033))  }
                        context?.let {   dialog.confirmTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_a8b1ba))  }
                        dialog.show()
                    }
                    5 -> {
                        // Owner type 2 uses the travel agency phone; any other owner type, or a
                        // null item, uses the resources phone converted to a string.
                        var phone = if (item != null && item.owner_type == 2) item.travel_agency_phone else item?.resources_phone.toString()
                        PhoneDialogs.getInstance(activity!!).showCallDialog( phone,"直接拨打")
                    }
                    6 -> {
                        // Both fields are set before loadEditInfo so that the editData observer,
                        // which opens the edit screen, sends the ids of this item.
                        this@ServiceFragment.serviceId = serviceId
                        for (item in serviceItems) {
                            if (item.route_service_agent_id == serviceId) {
                                routeServiceId = item.route_service_id
                                break
                            }
                        }
                        viewModel?.loadEditInfo(serviceId)
                    }
                    7 -> {
                        val intent = Intent()
                        intent.putExtra("type", true)
                        intent.putExtra("id", serviceId)
                        if (intent.component == null) {
                            intent.setClass(context!!, HotelTakeOnApplyActivity::class.java)
                        }
                        startActivity(intent)
                    }
                }
            }
        })

        // autoRefresh triggers the refresh listener below, which sets page to 1 and loads the
        // first page.
        srRrfesh.autoRefresh()
        srRrfesh.setOnRefreshListener { refreshLayout ->
            page = 1
            requestData()
        }
        // With totalPage 3, load-more at page 1 and at page 2 requests pages 2 and 3; at page 3 no
        // request is sent and the empty view is shown as the footer.
        srRrfesh.setOnLoadMoreListener { refreshLayout ->
            if (page < totalPage) {
                page += 1
                requestData()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
                // Removing the footers first keeps repeated load-more attempts from stacking
                // several empty views.
                serviceAdapter.removeAllFooterView()
                serviceAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.tra_empty_view, null))
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again it reloads from page 1.
        if (!hidden) {
            page = 1
            srRrfesh.autoRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes any status dialog still open so it does not remain after the fragment stops.
        StatusDialog.FACTORY.getInstance(activity!!).dismissDialog()
    }


    /**
     * Delivered on the main thread, so the refresh layout can be touched directly.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN  )
    fun refreshList(event: RefreshGuideRouteListEvent) {
        page = 1
        srRrfesh.autoRefresh()
    }

    override fun bindData() {
       viewModel?.let {   it.serviceData.observe(this, Observer {
           // The spinner is finished before the null check, so a null response still ends the
           // refresh or load-more animation.
           if (page == 1) {
               srRrfesh.finishRefresh() //完成刷新
           } else {
               srRrfesh.finishLoadMore() //完成加载更多
           }
           if (it != null) {
               totalPage = it.total_page
               val items = it.list
               // An empty first page clears the list and shows the empty view; an empty later page
               // changes nothing and keeps the rows already shown.
               if (items == null || items.isEmpty()) {
                   if (page == 1) {
                       llEmpty.visibility = View.VISIBLE
                       serviceItems.clear()
                       serviceAdapter.notifyDataSetChanged()
                   }
                } else {
                   llEmpty.visibility = View.GONE
                   // Page 1 replaces the list and any later page appends to it; 10 items on page 1
                   // and then 10 on page 2 give 20 rows.
                   if (page == 1) {
                       serviceItems.clear()
                   }
                   serviceItems.addAll(items)
                   serviceAdapter.notifyDataSetChanged()
               }
           }
       } )  }

        // Observed with the fragment as lifecycle owner.
        viewModel?.let {   it.editData.observe(this, Observer {
            // Uses the ids stored by action 6; a null result opens nothing.
            if (it != null) {
                var intent = Intent(activity, TraEditCJXLActivity::class.java)
                intent.putExtra("route_service_id", routeServiceId)
                intent.putExtra("serviceId", serviceId)
                startActivity(intent)
            }
        } )  }

        viewModel?.let {   it.statusData.observe(this, Observer {
            // The status value is compared with the view model's three status getters to pick the
            // toast; any other value shows no toast but still reloads and removes the item.
            if (it == viewModel?.getShelvesStatus()) {
                ToastUtils.show(R.string.tra_success_up)
            } else if (it == viewModel?.getDeleteStatus()) {
                ToastUtils.show(R.string.tra_success_del)
            } else if (it == viewModel?.getDownStatus()) {
                ToastUtils.show(R.string.tra_success_down)
            }
            // The reload of page 1 runs asynchronously, so the matching item is also removed right
            // away and its row disappears before the new data arrives. Only the first item with
            // that agent id is removed, and the loop breaks immediately after the removal, so it
            // never iterates over the changed list.
            srRrfesh.autoRefresh()
            for (item in serviceItems) {
                if (item.route_service_agent_id == serviceId) {
                    serviceItems.remove(item)
                    break
                }
            }
            serviceAdapter.notifyDataSetChanged()
        } )  }
    }
}
