/*
 * Loads travel screens' data through the remote source and publishes each result into a private
 * MutableLiveData that is exposed as read-only LiveData. Every request goes through
 * BaseViewModel's launch, which takes a request lambda, a result handler and, in some calls, an
 * error handler or loading flags. The home data loads on ON_CREATE with the loading view and again
 * through reloadHome without it. Both friend-destination loaders write the same LiveData and set
 * null on failure, and refreshOrLoad chooses between them.
 */
package com.zenbevio.travels.activity.consumer.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.TravelHomeResponse
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.bean.TravelDesTinationBean
import com.zenbevio.travels.tourDesManager.bean.GetFrientDesTinationBean

import app.travel.destination.remote.TravelDestinationRemoteSource

class TravelViewModel(context: Application) : BaseViewModel(context) {

    private val repository = TravelDestinationRemoteSource()

    private val homeData = MutableLiveData<TravelHomeResponse>()
    val homeLiveData: LiveData<TravelHomeResponse> = homeData

    //详情
    private val destinationData = MutableLiveData<TravelDesTinationBean>()
    val data: LiveData<TravelDesTinationBean> = destinationData

    //玩法
    private val routeData = MutableLiveData<RouteBean>()
    val routeLiveData: LiveData<RouteBean> = routeData

    private val friendDestinationPageData =
        MutableLiveData<BasePageBean<GetFrientDesTinationBean>?>()
    val friendDestinationPageLiveData: LiveData<BasePageBean<GetFrientDesTinationBean>?> =
        friendDestinationPageData

    //保存编辑选择
    private val pairData = MutableLiveData<Pair<Int, Int>>()
    val pairLiveData: LiveData<Pair<Int, Int>> = pairData

    /**
     * Runs only if this ViewModel is registered as an observer of a lifecycle; otherwise the home
     * data is not loaded until reloadHome is called.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadHome(true)
    }

    /**
     * 重新加载首页数据。
     */
    fun reloadHome() {
        loadHome(false)
    }

    /**
     * Success needs both code 0 and non-null data. On failure, an earlier home result stays in
     * place and only the failure is shown. The empty tip appears only when nothing has loaded yet.
     * For example, a failed reload after a good first load keeps the old page visible.
     */
    private fun loadHome(showProgress: Boolean = true) {
        launch(
            { repository.fetchTravelHome() },
            { result ->
                if (result.code == 0 && result.data != null) {
                    homeData.value = result.data!!
                } else if (homeData.value != null) {
                    showOtherResult(result)
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            },
            isShowLoadingView = showProgress
        )
    }

    /**
     * 目的地详情。
     */
    fun loadDestination(areaType: String) {
        launch(
            { repository.fetchDestinationDetail(areaType) },
            { result ->
                if (result.code == 0) {
                    // There is no null check on data here, so a code 0 response without data
                    // pushes null to observers.
                    destinationData.value = result.data
                }
            }
        )
    }

    /**
     * 玩法分页列表。
     */
    fun loadRoutePage(areaType: String, page: String, pageSize: String) {
        launch(
            { repository.fetchRoute(areaType, page, pageSize) },
            { result ->
                if (result.code == 0) {
                    routeData.value = result.data
                }
            },
            isShowLoadingProgress = true
        )
    }

    /**
     * A non-zero code and the error handler both set null, so observers must treat a null page as
     * a failed load.
     */
    fun loadFriendDestinations(topicCategoryId: Int, page: Int) {
        launch(
            { repository.fetchFriendDestinations(topicCategoryId, page) },
            { response ->
                if (response.code == 0) {
                    friendDestinationPageData.value = response.data
                } else {
                    friendDestinationPageData.value = null
                }
            },
            { _ ->
                friendDestinationPageData.value = null
            }
        )
    }

    /**
     * 取消点赞，成功时回推 pair。
     */
    fun unlikeDynamic(dynamicId: Int, index: Int, pair: Pair<Int, Int>) {
        launch(
            { repository.unlikeDynamic(dynamicId, index) },
            { result ->
                if (result.code == 0) {
                    // The pair is passed back unchanged so the caller can match the confirmation
                    // to the item it asked about.
                    pairData.value = pair
                }
            }
        )
    }

    /**
     * 点赞，成功时回推 pair。
     */
    fun likeDynamic(dynamicId: Int, index: Int, pair: Pair<Int, Int>) {
        launch(
            { repository.likeDynamic(dynamicId, index) },
            { result ->
                if (result.code == 0) {
                    // This also writes pairData, so the last successful call of unlikeDynamic or
                    // likeDynamic wins.
                    pairData.value = pair
                }
            }
        )
    }

    /**
     * Asks for a page size of 10, while loadFriendDestinations leaves the size to the repository.
     * Both write friendDestinationPageData, so whichever response arrives last overwrites the
     * other.
     */
    fun loadRouteList(topicCategoryId: Int, page: Int) {
        launch(
            { repository.fetchFriendDestinationsPage(topicCategoryId, page, 10) },
            { response ->
                if (response.code == 0) {
                    friendDestinationPageData.value = response.data
                } else {
                    friendDestinationPageData.value = null
                }
            },
            { _ ->
                friendDestinationPageData.value = null
            }
        )
    }

    /**
     * A refresh goes to loadRouteList, so refreshOrLoad(3, 1, true) calls
     * fetchFriendDestinationsPage(3, 1, 10). A non-refresh goes to loadFriendDestinations, which
     * calls fetchFriendDestinations(3, 1).
     */
    fun refreshOrLoad(topicCategoryId: Int, page: Int, isRefresh: Boolean) {
        if (isRefresh) {
            loadRouteList(topicCategoryId, page)
        } else {
            loadFriendDestinations(topicCategoryId, page)
        }
    }
}
