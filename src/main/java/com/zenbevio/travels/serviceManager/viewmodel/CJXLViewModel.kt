/*
 * Holds the state for the route-takeover screens. Each public method starts one request through
 * launch, checks the response code and, on 0, pushes the payload into its own LiveData, which
 * screens observe through the read-only views. Submit, delete and shelf changes share
 * resultLiveData and also post RefreshGuideRouteListEvent. On a non-zero code this class sets
 * nothing, except that the list posts null and editing toasts on 4506.
 */
package com.zenbevio.travels.serviceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import app.util.ToastUtils
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshGuideRouteListEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.bean.ServiceXLListBase
import com.zenbevio.travels.serviceManager.bean.TraXLEditBean
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * 承接线路：路线品类、可承接的路线资源、路线详情，以及向导代理路线的申请、编辑、上下架和删除
 */
class CJXLViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Each MutableLiveData stays private and is exposed as a LiveData, so only this class can set
     * values.
     */
    private val mutableRouteCategories = MutableLiveData<List<RoutecategoryBeanItem>?>()
    val routeCategoriesLiveData: LiveData<List<RoutecategoryBeanItem>?> = mutableRouteCategories

    private val mutableServiceList = MutableLiveData<ServiceXLListBase>()
    val serviceListLiveData: LiveData<ServiceXLListBase> = mutableServiceList

    private val mutableServiceXL = MutableLiveData<ServiceXLBase>()
    val serviceXLLiveData: LiveData<ServiceXLBase> = mutableServiceXL

    /** 提交、删除、上下架的结果 */
    private val mutableResult = MutableLiveData<Any>()
    val resultLiveData: LiveData<Any> = mutableResult

    private val mutableTraXLEdit = MutableLiveData<TraXLEditBean?>()
    val traXLEditLiveData: LiveData<TraXLEditBean?> = mutableTraXLEdit

    /**
     * This is a getter, not a stored value. Every access asks TravelApiProvider again, so each
     * request uses whatever API instance it returns at that moment.
     */
    private val api get() = TravelApiProvider.getTravelApi()

    /** 路线品类 */
    fun loadRouteCategories() {
        // The !! turns a null response into a NullPointerException inside the request block, so
        // the success lambda never receives null.
        launch({ api.getAllRouteCategory()!! }, {
            if (it.code == 0) {
                mutableRouteCategories.value = it.data
            }
        })
    }

    /** 可承接的路线资源列表; a failed page posts null so the list stops refreshing */
    fun loadServiceXLList(categoryId: String, cityId: Int, keyword: String, page: Int, pageSize: Int) {
        launch({ api.getRouteResourcesList(categoryId, cityId, keyword, page, pageSize)!! }, {
            // A non-zero code and the failure lambda below both end in null, so observers must
            // read null as a stop signal rather than as an empty page.
            mutableServiceList.value = if (it.code == 0) it.data else null
        }, {
            mutableServiceList.value = null
        })
    }

    /** 路线资源详情 */
    fun loadServiceXL(routeServiceId: String) {
        launch({ api.getRouteResourcesDetails(routeServiceId)!! }, {
            if (it.code == 0) {
                mutableServiceXL.value = it.data
                // The loading tip is hidden only on code 0. On any other code, this method leaves
                // it as launch set it.
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            }
        }, isShowLoadingView = true)
    }

    /** 自营（资源方代理自己的路线），编辑提交时带 route_service_agent_id */
    fun applyAgentRoute(body: RequestBody) {
        launch({ api.applyAgentRoute(body)!! }, {
            if (it.code == 0) {
                EventBus.getDefault().post(RefreshGuideRouteListEvent())
                // When the server returns no data, the code itself (0) is posted, so observers
                // always get a non-null value on success.
                mutableResult.value = it.data ?: it.code
            }
        }, isShowLoadingProgress = true)
    }

    /** 向导申请代理路线 */
    fun applyGuideAgentRoute(body: RequestBody) {
        launch({ api.applyGuideAgentRoute(body)!! }, {
            if (it.code == 0) {
                EventBus.getDefault().post(RefreshGuideRouteListEvent())
                mutableResult.value = it.data ?: it.code
            }
        }, isShowLoadingProgress = true)
    }

    /** 代理路线已填写的信息 */
    fun loadTraXLEdit(routeServiceAgentId: String) {
        launch({ api.getGuideAgentRouteFillInInformation(routeServiceAgentId)!! }, {
            if (it.code == 0) {
                mutableTraXLEdit.value = it.data
            }
        })
    }

    /** 编辑前取填写信息; 4506 = 当前状态不可编辑 */
    fun editService(routeServiceAgentId: String) {
        // This sends the same request as loadTraXLEdit. The only difference is the toast for 4506;
        // other non-zero codes stay silent.
        launch({ api.getGuideAgentRouteFillInInformation(routeServiceAgentId)!! }, {
            if (it.code == 0) {
                mutableTraXLEdit.value = it.data
            } else if (it.code == 4506) {
                ToastUtils.show(it.msg)
            }
        })
    }

    /** 删除代理路线 */
    fun deleteAgent(routeServiceAgentId: String) {
        launch({ api.deleteAgentRoute(routeServiceAgentId)!! }, { agentChanged(it.code, it.data) }, isShowLoadingProgress = true)
    }

    /** 上架代理路线 */
    fun putAgentRouteOnShelf(routeServiceAgentId: String) {
        launch({ api.agentRouteOnTheShelves(routeServiceAgentId)!! }, { agentChanged(it.code, it.data) }, isShowLoadingProgress = true)
    }

    /** 下架代理路线 */
    fun takeAgentRouteOffShelf(routeServiceAgentId: String) {
        launch({ api.agentRouteOffTheShelves(routeServiceAgentId)!! }, { agentChanged(it.code, it.data) }, isShowLoadingProgress = true)
    }

    /**
     * Shared success handler for delete, on-shelf and off-shelf. Like the apply methods, it posts
     * the refresh event and then the result, for example 0 when data is null, and it ignores any
     * non-zero code.
     */
    private fun agentChanged(code: Int, data: Any?) {
        if (code == 0) {
            EventBus.getDefault().post(RefreshGuideRouteListEvent())
            mutableResult.value = data ?: code
        }
    }
}
