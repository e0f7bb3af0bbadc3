/*
 * Shows the user's current service/operation centers and the slots still waiting to be set, in two
 * RecyclerViews fed by the centerData LiveData of ServiceCenterModel. Tapping a current center
 * opens a confirm popup that asks the model to make it the default. The record-result LiveData
 * then flags only the matching record_id as default. Tapping the setting button of a waiting row
 * stores that row and opens another screen through Navigator. Its result returns in
 * onActivityResult, which uses the stored row to call addServiceCenter.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.Navigator
import app.util.Logger
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.adapter.ServiceCenterAdapter
import com.zenbevio.usercenter.activity.login.adapter.ServiceCenterWaitAdapter
import com.zenbevio.usercenter.activity.login.viewmodel.ServiceCenterModel
import com.zenbevio.usercenter.bean.ServiceCenterBean
import com.zenbevio.usercenter.bean.SetCenterBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.user_activity_service_center.*

/**
 * @description 服务中心列表
 */
@Route(path = "/user/ServiceCenter")
class ServiceCenterListActivity : BaseActivity<ServiceCenterModel>() {

    private val waitAdapter by lazy {
        ServiceCenterWaitAdapter()
    }

    // Holds the waiting row between the setting tap and onActivityResult; while it is null,
    // returned results are ignored.
    private var selectedSetCenter: SetCenterBean? = null

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_service_center
    }

    override val viewModel: ServiceCenterModel? by lazy {
        createViewModel(this, modelClass = ServiceCenterModel::class.java)
    }


    // Assigned only in initView, so initListener and both observers depend on initView having run
    // first.
    lateinit var centerAdapter: ServiceCenterAdapter

    override fun initListener() {
        super.initListener()
        showWhiteStatusBar()
        title_bar.setGradientBackground()

        centerAdapter.setOnItemClickListener { adapter, view, position ->

            val popupView = XPopup.Builder(this).asConfirm(
                "确定切换",
                "切换至新服务/运营中心后，\n以后产生的业绩将统计到所\n选的服务/运营中心",
                getString(R.string.cancel),
                "切换",
                OnConfirmListener {
                    // The position is captured at click time and is read from the adapter data
                    // only when the user confirms.
                    viewModel?.setDefaultCenter(centerAdapter.data[position].record_id)
                },
                null,
                false,
                R.layout._xpopup_center_impl_confirm
            )
            // The confirm view already exists once asConfirm returns, so its text colors can be
            // changed before show.
            popupView.confirmTextView.setTextColor(ContextCompat.getColor(this, R.color.color_theme1))
            popupView.contentTextView.setTextColor(ContextCompat.getColor(this, R.color.color2D2F33))
            popupView.cancelTextView.setTextColor(ContextCompat.getColor(this, R.color.color_text_dark_gray))
            popupView.show()
        }

        waitAdapter.setOnItemChildClickListener { adapter, view, position ->
            val viewId = view.id
            // Only taps on the tv_setting child act; any other child click on the row does
            // nothing.
            if (viewId == R.id.tv_setting) {
                selectedSetCenter = waitAdapter.data[position]
                // selectedSetCenter was assigned on the line above, so the !! dereference has a
                // value here.
                Navigator.openTravelService(
                    this,
                    1,
                    selectedSetCenter!!.type
                )
            }
        }
    }


    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The empty-state message and icon are set on load_tip up front, and its retry button
        // calls reload on the model.
        load_tip.showEmpty("暂无可选运营中心", R.mipmap.ic_empty_box)
        load_tip.setOnRetryListener { viewModel?.reload() }

        rv_service_center.layoutManager = LinearLayoutManager(this)
        centerAdapter = ServiceCenterAdapter()
        rv_service_center.adapter = centerAdapter


        rv_service_center_wait.layoutManager = LinearLayoutManager(this)
        rv_service_center_wait.adapter = waitAdapter

    }


    /**
     * 展示可选中心
     */
    private fun updateWaitCenters(data: ServiceCenterBean) {
        // Builds one placeholder row per unfilled slot, with operate rows first. For example,
        // operate_center.count 2 and service_center.count 1 give three rows: two
        // TYPE_OPERATE_CENTER rows, then one TYPE_SERVICE_CENTER row.
        val list = ArrayList<SetCenterBean>()
        if (data.operate_center.count > 0) {
            for (i in 0 until data.operate_center.count) {
                list.add(
                    SetCenterBean(
                        TYPE_OPERATE_CENTER,
                        "所属运营中心设置",
                        data.operate_center.is_inherit,
                        4
                    )
                )
            }
        }
        if (data.service_center.count > 0) {
            for (i in 0 until data.service_center.count) {
                list.add(
                    SetCenterBean(
                        TYPE_SERVICE_CENTER,
                        "所属服务中心设置",
                        data.service_center.is_inherit,
                        3
                    )
                )
            }
        }

        // The waiting header and its list are hidden when no placeholder rows were produced.
        if (list.size > 0) {
            tv_wait_add.visibility = View.VISIBLE
            rv_service_center_wait.visibility = View.VISIBLE
        } else {
            tv_wait_add.visibility = View.GONE
            rv_service_center_wait.visibility = View.GONE
        }
        // Replaces the adapter's contents with the freshly built list on every centerData update.
        waitAdapter.setNewInstance(list)

    }


    override fun listenerViewModel() {
        viewModel?.centerData?.observe(this, Observer {
            // Views are shown for a non-empty list and hidden again for an empty one.
            if (it.center_list.size > 0) {
                tv_def_centre.visibility = View.VISIBLE
                rv_service_center.visibility = View.VISIBLE
            } else {
                tv_def_centre.visibility = View.GONE
                rv_service_center.visibility = View.GONE
            }
            centerAdapter.setList(it.center_list)
            updateWaitCenters(it)
        })

        // The result value is compared with each record_id, so exactly the matching rows become
        // default. For example, ids [5, 7, 9] with result 7 give is_default [0, 1, 0].
        viewModel?.getRecordResult()?.observe(this, Observer {
            val data = centerAdapter.data
            data.forEach { item ->
                if (item.record_id == it) {
                    item.is_default = 1
                } else {
                    item.is_default = 0
                }
            }
            // Every row is rebound because any of them may have changed its flag.
            centerAdapter.notifyDataSetChanged()
        })

    }


    /**
     * 所属中心设置 回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 with a non-null Intent is handled. A missing "id" extra becomes 0, and
        // name is only logged.
        if (resultCode == 1 && data != null) {
            val id = data.getIntExtra("id", 0)
            val name = data.getStringExtra("name")
            Logger.warnTag("dev=", "$id==$name")
            selectedSetCenter?.apply {
                // Inside apply, identity_type and is_inherit are read from the stored waiting row.
                // The current user id is passed from Common.instance.
                viewModel?.addServiceCenter(id, identity_type, 3, Common.instance.id, is_inherit)
            }
        }
    }


    companion object {

        /**
         * These type values tag each SetCenterBean built in updateWaitCenters as an
         * operation-center row or a service-center row.
         */
        public const val TYPE_OPERATE_CENTER: Int = 100
        public const val TYPE_SERVICE_CENTER: Int = 101

    }
}
