/*
 * Manages the state for the route-package resource screen. Each public action passes a suspend
 * request to the base launch helper, then turns the response into a LiveData value, a toast, or
 * both. Only a response code of 0 counts as success. Deleting and taking off shelf both publish to
 * deleteData, while putting on shelf publishes to onShelfData. Taking off and putting on shelf
 * also post RefreshUserInfoEvent on the default EventBus.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import app.util.ToastUtils
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.LLVGLFBean
import org.greenrobot.eventbus.EventBus

class LLvGlfBaseViewModel(context: Application) : BaseViewModel(context)
{

    /**
     * Null means the list could not be loaded, whether the server returned a non-zero code or the
     * request threw an error.
     */
    private val resourceLiveData = MutableLiveData<LLVGLFBean?>()
    val resourceData: LiveData<LLVGLFBean?>
        //设置为空安全类型
        get() = resourceLiveData


    private val deleteLiveData = MutableLiveData<Any?>()
    val deleteData: LiveData<Any?>
        //设置为空安全类型
        get() = deleteLiveData

    private val onShelfLiveData = MutableLiveData<Any?>()
    val onShelfData: LiveData<Any?>
        //设置为空安全类型
        get() = onShelfLiveData


    /**
     * Called by loadResourceList; state, page and pageSize go to the API unchanged as strings.
     */
    suspend fun requestResourceList(state: String, page: String, pageSize: String): BaseResponse<LLVGLFBean> {
        return TravelApiProvider.getTravelApi().getResourceList(state, page, pageSize)
    }

    /**
     * 删除路线包
     */
    fun deleteResource(routeServiceId: String) {
        // The error handler is empty, so a failed deletion leaves deleteData unchanged and shows
        // no toast.
        launch(block = { requestDelete(routeServiceId) }, success = {

            if (it.code == 0)
            {
                deleteLiveData.value = it.data
                ToastUtils.show(R.string.tra_success_del)

            }

        }, error = {})
    }

    suspend fun requestDelete(routeServiceId: String): BaseResponse<Any?> {
        return TravelApiProvider.getTravelApi().deleteResource(routeServiceId)

    }

    /**
     * 下架路线包
     */
    fun takeOffShelf(routeServiceId: String) {
        // Results land in deleteLiveData, the same holder used by deleteResource; on code 0 the
        // user-info event is posted before the toast.
        launch(block = { requestTakeOffShelf(routeServiceId) }, success = {

            if (it.code == 0)
            {
                deleteLiveData.value = it.data
                EventBus.getDefault().post(RefreshUserInfoEvent())
                ToastUtils.show(R.string.tra_success_down)
            }

        }, error = {})

    }

    suspend fun requestTakeOffShelf(routeServiceId: String): BaseResponse<Any?> {
        return TravelApiProvider.getTravelApi().takeResourceOffShelf(routeServiceId)
    }

    /**
     * 加载路线包列表
     */
    fun loadResourceList(state: String, page: String, pageSize: String) {
        launch(block = { requestResourceList(state, page, pageSize) }, success = {

            if (it.code == 0)
            {
                resourceLiveData.value = it.data
            } else
            {

                resourceLiveData.value = null

            }

        }, error = {
            resourceLiveData.value = null

        })
    }

    /**
     * 上架
     */
    fun putOnShelf(routeServiceId: String) {
        // Observers always receive a String here: a fixed text on code 0, otherwise the server's
        // msg; a thrown error posts nothing.
        launch(block = { requestPutOnShelf(routeServiceId) }, success = {

            if (it.code == 0)
            {

                onShelfLiveData.value = "成功了"
                EventBus.getDefault().post(RefreshUserInfoEvent())
                ToastUtils.show(R.string.tra_success_up)
            } else
            {
                onShelfLiveData.value = it.msg
            }

        }, error = {})


    }

    suspend fun requestPutOnShelf(routeServiceId: String): BaseResponse<Any?> {
        return TravelApiProvider.getTravelApi().putResourceOnShelf(routeServiceId)
    }


}
