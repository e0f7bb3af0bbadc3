/*
 * Resolves a goods code from the intent's "data" extra in two chained requests through
 * PickupQrCodeApi. getPickupQrCodeTwo returns the goods, which are published through goods. That
 * result's good_id then drives getSelfPickupPoints, whose result is published through detail. The
 * detail request starts only after the goods request succeeds with data, so detail never updates
 * without goods first.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.api.PickupQrCodeApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.bean.PickupQrCodeBeanThree
import com.zenbevio.mall.bean.PickupQrCodeBeanTwo

class TakeGoodsQrCodeViewModel(context: Application) : BaseViewModel(context) {

    private val repository = PickupQrCodeApi()

    private var goodsCode: String = ""

    private val goodsMutable = MutableLiveData<PickupQrCodeBeanTwo>()
    val goods: LiveData<PickupQrCodeBeanTwo> = goodsMutable

    private var detailMutable = MutableLiveData<PickupQrCodeBeanThree>()
    val detail: LiveData<PickupQrCodeBeanThree> = detailMutable

    /**
     * Called only from requestGoodsByCode's success branch, so id is always a resolved good_id.
     */
    private fun requestDetail(id: Int) {
        launch({
            repository.getSelfPickupPoints(id)
        }, {
            // A non-zero code leaves detail unchanged and sets no loading status.
            if (it.code == 0) {
                if (it.data != null) {
                    detailMutable.value = it.data
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, isShowLoadingView = true)
    }

    private fun requestGoodsByCode() {
        launch({
            repository.getPickupQrCodeTwo(goodsCode)
        }, {
            // On a non-zero code the chain stops here and requestDetail never runs.
            if (it.code == 0) {
                if (it.data != null) {
                    // Goods are published before the detail request starts, so observers of goods
                    // are updated first.
                    goodsMutable.value = it.data
                    // Load the goods details once the code has been resolved
                    requestDetail(it.data!!.good_id)
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, isShowLoadingView = true)
    }

    fun initFromIntent(intent: Intent?) {
        // A null intent or absent extra falls back to an empty code, and the lookup still runs.
        goodsCode = intent?.getStringExtra("data") ?: ""
        requestGoodsByCode()
    }
}
