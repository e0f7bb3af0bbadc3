/*
 * Loads coupons, exchange info, a paged collect list and the default address for one order id,
 * publishing each successful result (code 0) to a LiveData the screen observes. The order id comes
 * from the launching intent, so receiveIntent must run before any load or exchange call. A
 * successful exchange posts an OrderTag event, opens the success screen and finishes the current
 * one.
 */
package com.zenbevio.mall.activity.purchase.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.gift.api.GiftApi
import app.order.OrderTag
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.GiftCouponsBean
import com.zenbevio.commonlib.bean.GiftExchangeInfoBean
import com.zenbevio.mall.activity.cart.ui.OrderPaySuccessActivity
import com.zenbevio.mall.bean.GiftCollectList
import org.greenrobot.eventbus.EventBus

class PurchaseViewModel : BaseViewModel {
    private val repository = GiftApi()
    /**
     * Set only in receiveIntent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var orderId: String
    private val couponsData = MutableLiveData<GiftCouponsBean>()
    val couponsLiveData: LiveData<GiftCouponsBean> = couponsData
    private val exchangeInfoData = MutableLiveData<GiftExchangeInfoBean>()
    val exchangeInfoLiveData: LiveData<GiftExchangeInfoBean> = exchangeInfoData
    private val collectListData = MutableLiveData<BasePageBean<GiftCollectList>>()
    val collectListLiveData: LiveData<BasePageBean<GiftCollectList>> = collectListData
    val addressData = MutableLiveData<AddressBean>()
    val addressLiveData: LiveData<AddressBean> = addressData

    constructor(context: Application) : super(context)

    override fun receiveIntent(intent: Intent?) {
        super.receiveIntent(intent)
        // Falls back to "0" when the intent or its "id" extra is missing.
        orderId = intent?.getStringExtra("id") ?: "0"
    }

    fun loadDefaultAddress() {
        launch({ repository.getDefaultAddress() }, {
            val data = it.data
            if (it.code == 0 && data != null) {
                // An address_id of 0 counts as no default address, so addressData keeps its old
                // value.
                if (data.address_id != 0) {
                    addressData.value = data
                }
            }
        })
    }

    fun loadCoupons() {
        launch({ repository.getGiftCoupons(orderId) }, {
            // A non-zero code leaves the previous coupons value in place.
            if (it.code == 0) {
                couponsData.value = it.data
            }
        }, isShowLoadingProgress = true)
    }

    fun loadExchangeInfo() {
        launch({ repository.getExchangeInfo(orderId) }, {
            if (it.code == 0) {
                exchangeInfoData.value = it.data
            }
        })
    }


    fun exchangeGift(exchangeType: Int, addressId: Int?, count: Int) {
        launch({
            repository.exchangeGift(
                orderId, exchangeType, addressId, count
            )
        }, {
            if (it.code == 0) {
                startActivity.value = Intent().apply {
                    setClass(context, OrderPaySuccessActivity::class.java)
                    // Null when the response has no data or no "order_no" key.
                    putExtra("data", it.data?.get("order_no"))
                    putExtra("order_type", 6)
                    // Runs inside apply, so the event and finishActivity are set before
                    // startActivity receives the intent.
                    EventBus.getDefault().post(OrderTag())
                    finishActivity.value = true
                }
            }
        })
    }

    fun loadCollectList(page: Int) {
        launch({ repository.getCollectList(orderId, page) }, {
            if (it.code == 0) {
                // Each page replaces the previous value rather than being appended.
                collectListData.value = it.data
            }
        })
    }
}
