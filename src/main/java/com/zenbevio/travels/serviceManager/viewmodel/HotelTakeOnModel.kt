/*
 * Loads route categories, a paged hotel order list and order details from
 * TravelApiProvider.travelApi, and submits two kinds of order applications. Each public method
 * passes a suspend request method and a response handler to the inherited launch, and results
 * reach observers through read-only LiveData views over private mutable holders. Only the page
 * load reports loading-tip states and publishes null on failure; the other handlers act only when
 * response.code is 0. After a successful submit, the screen is flagged to finish and an EventBus
 * event is posted so another list reloads. Route categories load when an observed lifecycle
 * reaches ON_CREATE.
 */
package com.zenbevio.travels.serviceManager.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.event.RefreshGuideRouteListEvent
import com.zenbevio.commonlib.event.RefreshHotelApplyListEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.bean.HotelTakeEditBean
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import org.greenrobot.eventbus.EventBus

class HotelTakeOnModel(context: Application) : BaseViewModel(context) {

    private val mutableRouteCategories = MutableLiveData<List<RoutecategoryBeanItem>>()
    val routeCategories: LiveData<List<RoutecategoryBeanItem>> = mutableRouteCategories

    /**
     * The nullable type lets the page loader publish null on an error code or in its error
     * callback, so observers must handle null as well as an empty page.
     */
    private val mutableHotelTakePage = MutableLiveData<BasePageBean<HotelTakeBean>?>()
    val hotelTakePage: LiveData<BasePageBean<HotelTakeBean>?> = mutableHotelTakePage

    private val mutableHotelTakeEdit = MutableLiveData<HotelTakeEditBean?>()
    val hotelTakeEdit: LiveData<HotelTakeEditBean?> = mutableHotelTakeEdit

    /**
     * 加载路线品类
     */
    fun loadRouteCategories() {
        launch({
            requestRouteCategories()
        }, { response ->
            if (response.code == 0) {
                // A non-zero code publishes nothing, so observers keep the last category list.
                mutableRouteCategories.value = response.data
            }
        })
    }

    /**
     * Returns the raw response without checking its code, so a direct caller must check
     * response.code itself.
     */
    suspend fun requestRouteCategories(): BaseResponse<List<RoutecategoryBeanItem>> {
        return TravelApiProvider.travelApi.routeCategoryList()
    }

    /**
     * 楼接单列表
     */
    fun loadHotelTakePage(routeCategoryId: String, type: Int, keyWord: String, page: Int, pageSize: Int = 15) {
        launch({
            requestHotelTakePage(routeCategoryId, type, keyWord, page, pageSize)
        }, { response ->
            kotlin.run {
                // 加载提示状态：1 为空，2 为失败，3 为有数据
                if (response.code != 0) {
                    changeLoadTip(LoadingTip.STATUS_ERROR)
                    // Publishing null still notifies observers, so a failed request is visible to
                    // them and not just silent.
                    mutableHotelTakePage.value = null
                    return@run
                }

                val data = response.data
                if (data == null) {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                } else {
                    val dataList = data.list
                    // A non-null page can still have a null or empty list, for example page 1 with
                    // no matches, which also counts as empty.
                    if (dataList.isNullOrEmpty()) {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    } else {
                        changeLoadTip(LoadingTip.STATUS_HIDDEN)
                    }
                }
                // This runs on both the empty and the filled paths, so observers always get the
                // page object, even one with an empty list, and can reset their view.
                mutableHotelTakePage.value = response.data
            }
        }, {
            //协程中有异常时
            mutableHotelTakePage.value = null
        })
    }

    /**
     * The pageSize default matches the loader's default of 15.
     */
    suspend fun requestHotelTakePage(
        routeCategoryId: String,
        type: Int,
        keyWord: String,
        page: Int,
        pageSize: Int = 15
    ): BaseResponse<BasePageBean<HotelTakeBean>> {
        return TravelApiProvider.travelApi.hotelTakeList(routeCategoryId, type, keyWord, page, pageSize)
    }


    /**
     * 楼接单申请详细信息
     */
    fun loadHotelTakeEdit(routeServiceAgentId: String) {
        launch({
            requestHotelTakeEdit(routeServiceAgentId)
        }, { response ->
            if (response.code == 0) {
                // A non-zero code leaves the previous details in place.
                mutableHotelTakeEdit.value = response.data
            }
        })
    }

    suspend fun requestHotelTakeEdit(routeServiceAgentId: String): BaseResponse<HotelTakeEditBean> {
        return TravelApiProvider.travelApi.hotelTakeEditInfo(routeServiceAgentId)
    }


    /**
     * 提交路线服务代理接单申请，成功后刷新导游路线列表
     */
    fun submitServiceAgentApply(
        routeServiceAgentId: String,
        workingTime: String,
        goodAtLine: String,
        reasonForApplication: String
    ) {
        launch({
            requestServiceAgentApply(routeServiceAgentId, workingTime, goodAtLine, reasonForApplication)
        }, { response ->
            if (response.code == 0) {
                showSuccessToast("提交成功")
                // Sets the inherited finishActivity flag before posting the refresh event, and
                // only when response.code is 0.
                finishActivity.value = true
                // This submit refreshes the guide route list, while submitRouteServiceApply
                // refreshes the hotel apply list instead.
                EventBus.getDefault().post(RefreshGuideRouteListEvent())
            }
        })
    }

    suspend fun requestServiceAgentApply(
        routeServiceAgentId: String,
        workingTime: String,
        goodAtLine: String,
        reasonForApplication: String
    ): BaseResponse<Any> {
        // The response body is typed Any because the handler reads only response.code.
        return TravelApiProvider.travelApi.serviceAgentApply(routeServiceAgentId, workingTime, goodAtLine, reasonForApplication)
    }

    /**
     * 提交路线服务接单申请，成功后刷新酒店申请列表
     */
    fun submitRouteServiceApply(
        routeServiceId: String,
        workingTime: String,
        goodAtLine: String,
        reasonForApplication: String
    ) {
        launch({
            requestServiceApply(routeServiceId, workingTime, goodAtLine, reasonForApplication)
        }, { response ->
            if (response.code == 0) {
                showSuccessToast("提交成功")
                finishActivity.value = true
                EventBus.getDefault().post(RefreshHotelApplyListEvent())
            }
        })
    }

    suspend fun requestServiceApply(
        routeServiceId: String,
        workingTime: String,
        goodAtLine: String,
        reasonForApplication: String
    ): BaseResponse<Any> {
        return TravelApiProvider.travelApi.routeServiceApply(routeServiceId, workingTime, goodAtLine, reasonForApplication)
    }

    /**
     * Runs only if this ViewModel is added as an observer of a lifecycle. The lifecycle calls it,
     * not other code, which is why the unused warning is suppressed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Suppress("UNUSED")
    fun onCreate() {
        loadRouteCategories()
    }
}
