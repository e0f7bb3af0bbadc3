/*
 * Loads data for the consumption screens and runs the actions on it (giving goods, claiming,
 * withdrawing), publishing the results as LiveData. Each method sends one request through the
 * shared service via launch, and the second lambda inspects the response's code and data. On code
 * 0 the data goes into a private MutableLiveData, and observers read it through its read-only
 * LiveData twin. Any other outcome goes to showOtherResult. Action methods start a reload of the
 * affected list or home data after success, so observers get fresh values without another call
 * from the screen.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.RequestParamsHelper
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.travels.bean.ConsumeFriendResponse
import com.zenbevio.travels.bean.ConsumeGiveResponse
import com.zenbevio.travels.bean.ConsumeGoodsResponse
import com.zenbevio.travels.bean.ConsumeHomeDataResponse
import com.zenbevio.travels.bean.ConsumeMapResponse
import com.zenbevio.travels.bean.ConsumePrizeResponse

class ConsumeTotalVM(context: Application) : BaseViewModel(context) {
    /**
     * Created on first use and shared by every request in this class.
     */
    private val service by lazy { RequestParamsHelper.getUtilApi() }

    private val goodsData = MutableLiveData<ConsumeGoodsResponse>()
    val goods: LiveData<ConsumeGoodsResponse> = goodsData

    private val homeData_ = MutableLiveData<ConsumeHomeDataResponse>()
    val homeData: LiveData<ConsumeHomeDataResponse> = homeData_

    private val shareData = MutableLiveData<ShareResponseBean>()
    val share: LiveData<ShareResponseBean> = shareData

    private val prizeData = MutableLiveData<List<ConsumePrizeResponse>>()
    val prizes: LiveData<List<ConsumePrizeResponse>> = prizeData

    private val friendData = MutableLiveData<BasePageNoBean<ConsumeFriendResponse>>()
    val friends: LiveData<BasePageNoBean<ConsumeFriendResponse>> = friendData

    private val mapData = MutableLiveData<List<ConsumeMapResponse>>()
    val maps: LiveData<List<ConsumeMapResponse>> = mapData

    private val giveData = MutableLiveData<List<ConsumeGiveResponse>>()
    val gives: LiveData<List<ConsumeGiveResponse>> = giveData

    /**
     * These flags are exposed as mutable and this class only ever sets them to true, so observers
     * must reset them to false to notice a later success.
     */
    val claimSuccess = MutableLiveData(false)
    val giveSuccess = MutableLiveData(false)

    /**
     * Page size is fixed at 10. On code 0 the data is assigned even if null, so observers can
     * receive null.
     */
    fun loadFriends(page: Int, type: Int) {
        launch({
            service.getFriendList(page, type, 10)
        }, {
            if (it.code == 0) {
                friendData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    fun loadMaps() {
        launch({
            service.getMapList()
        }, {
            // A response with code 0 but null data is treated like a failure and handed to
            // showOtherResult.
            if (it.code == 0 && it.data != null) {
                mapData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * The map is passed to the service unchanged. On success giveSuccess is raised, a toast is
     * shown, and loadGives refreshes the given list.
     */
    fun giveGoods(map: HashMap<String, Any>) {
        launch({
            service.giveGoods(map)
        }, {
            if (it.code == 0) {
                giveSuccess.value = true
                showSuccessToast("赠送成功")
                loadGives()
            } else {
                showOtherResult(it)
            }
        })
    }

    fun loadShare(id: Int) {
        launch({
            service.getShareInfo(id)
        }, {
            if (it.code == 0 && it.data != null) {
                shareData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * The claim response's data is not published; on success loadHome re-fetches the home data, so
     * homeData carries the post-claim state.
     */
    fun claimAndRefresh() {
        launch({
            service.claim()
        }, {
            if (it.code == 0) {
                loadHome()
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Unlike claimAndRefresh, success here triggers no reload; only claimSuccess changes.
     */
    fun claimPrize(id: Int) {
        launch({
            service.claimPrize(id)
        }, {
            if (it.code == 0) {
                claimSuccess.value = true
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Success also requires non-null data. Then loadPrizes refreshes the prize list so the
     * withdrawn prize shows its new state.
     */
    fun withdrawProfit(profitType: String, amount: Int) {
        launch({
            service.withdrawProfit(profitType, amount)
        }, {
            if (it.code == 0 && it.data != null) {
                showSuccessToast("奖品已提到钱包")
                loadPrizes()
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Called by giveGoods after a successful give. Null data with code 0 is still assigned.
     */
    fun loadGives() {
        launch({
            service.getGiveList()
        }, {
            if (it.code == 0) {
                giveData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Called by withdrawProfit after success. Null data with code 0 is still assigned.
     */
    fun loadPrizes() {
        launch({
            service.getPrizeList()
        }, {
            if (it.code == 0) {
                prizeData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Requires non-null data, like loadMaps.
     */
    fun loadGoods() {
        launch({
            service.getGoods()
        }, {
            if (it.code == 0 && it.data != null) {
                goodsData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Called by claimAndRefresh after a successful claim.
     */
    fun loadHome() {
        launch({
            service.getHomeData()
        }, {
            if (it.code == 0 && it.data != null) {
                homeData_.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }
}
