/*
 * Loads bargaining data through ReductionApi and publishes each result through its own LiveData,
 * along with a paged list of bargaining records from the base class. The reductionId field is
 * shared state: it is set from the launching intent or from a detail response, and then read by
 * the info, share and record-page requests. It must be set before those calls, or they send -1.
 * Each loader only publishes a value when the response code is 0.
 */
package com.zenbevio.mall.activity.reduction.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.reduction.api.ReductionApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.ReductionInfoBean
import com.zenbevio.commonlib.bean.ReductionResponse
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.mall.bean.GoodsDetailBean

class ReductionInfoViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    val repository = ReductionApi()
    /**
     * -1 marks an id not yet set, and it is passed to the API unchanged.
     */
    private var reductionId: Int = -1

    private val goodsDetailData = MutableLiveData<GoodsDetailBean>()
    val goodsDetail: LiveData<GoodsDetailBean> = goodsDetailData

    private val reductionInfoData = MutableLiveData<ReductionInfoBean>()
    val reductionInfoLiveData: LiveData<ReductionInfoBean> = reductionInfoData

    private val reductionResponseData = MutableLiveData<ReductionResponse>()
    val reductionResponseLiveData: LiveData<ReductionResponse> = reductionResponseData

    private val shareData = MutableLiveData<ShareResponseBean>()
    val shareLiveData: LiveData<ShareResponseBean> = shareData

    fun loadGoodsDetail(id: Int) {
        launch({ repository.getGoodsDetail(id) }, { response ->
            if (response.code == 0) {
                goodsDetailData.value = response.data
            }
        })
    }

    fun loadCurrentReduction() {
        launch({ repository.getReductionInfo(getReductionId()) }, { response ->
            if (response.code == 0) {
                reductionInfoData.value = response.data
            }
        })
    }

    /*
       砍价列表
     */
    override suspend fun fetchPage(page: Int, size: Int): BaseResponse<*>? {
        // Pages are fetched for whatever reductionId holds at call time.
        return repository.getReductionRecords(reductionId, page, size)
    }

    fun loadReductionResponse(id: Int) {
        launch({
            repository.getReductionDetail(id)
        }, { response ->
            if (response.code == 0) {
                // The id is stored before loadCurrentReduction runs, so that request uses this
                // response's bargaining_id.
                setReductionId(response.data!!.bargaining_id)
                reductionResponseData.value = response.data
                loadCurrentReduction()
            } else {
                showOtherResult(response)
                // Publishing null tells observers the last load failed instead of leaving the old
                // value in place.
                reductionResponseData.value = null
            }
        })
    }

    override fun getPageSize(): Int {
        // Each page asks for 20 records.
        return 20
    }

    fun loadShareInfo() {
        launch({
            repository.getShareInfo(getReductionId())
        }, { response ->
            if (response.code == 0) {
                shareData.value = response.data
            }
        })
    }

    fun setReductionId(id: Int) {
        reductionId = id
    }

    fun getReductionId(): Int {
        return reductionId
    }

    override fun refreshSilently() {
        super.refreshSilently()
        // A silent refresh also reloads the current reduction info, not just the list.
        loadCurrentReduction()
    }

    override fun receiveIntent(intent: Intent?) {
        // Reads the "id" extra, falling back to -1, so that refresh below loads the first page for
        // it.
        reductionId = intent?.getIntExtra("id", -1)!!
        refresh()
    }
}
