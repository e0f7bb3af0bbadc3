/*
 * Backs a balance and exchange screen. It seeds the balance LiveData from a per-user JSON cache,
 * then reloads it from the server when the observed lifecycle reaches ON_CREATE. Exchange data is
 * fetched per type on demand, kept in an in-memory map and emitted through blueExchangeLiveData.
 * refresh clears that map, so the next request for a type fetches it again. A successful exchange
 * calls refresh and posts a user-info refresh event.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.routes.AppConstants
import app.util.CacheManager
import app.util.formatNumber
import app.travel.api.RequestParamsHelper
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.bean.FinancialBalanceBean
import com.zenbevio.travels.bean.FinancialTypeList
import com.zenbevio.travels.bean.RespExchangeBlueBean
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * 资产/金融页面数据 VM
 */
class FinancialVM(
    context: Application
) : BaseViewModel(context) {
    companion object{
        const val TAG = "FinancialVM"
    }
    private val repository  by lazy {
        RequestParamsHelper.utilApi
    }
    val exchangeResultLiveData by lazy {
        MutableLiveData<Pair<Double, String>>()
    }

    private val mFinancialBalanceCacheKey = "spFinancialBalance"
    /**
     * This must stay below the cache key field, because loadFinancialBalance reads that key while
     * this initializer runs. Declared after it, the key would still be null at that point.
     */
    private val mBalance = MutableLiveData<FinancialBalanceBean?>(loadFinancialBalance())

    val balance: LiveData<FinancialBalanceBean?>
        get() = mBalance

    private val mExchangeData: HashMap<String, RespExchangeBlueBean> by lazy {
        hashMapOf<String, RespExchangeBlueBean>()
    }

    val blueExchangeLiveData = MutableLiveData<RespExchangeBlueBean>()

    /**
     * This only runs if this VM is added as an observer of a lifecycle owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        refresh()
    }

    /**
     * 加载兑换数据
     * @param type String
     */
    fun loadExchangeByType(type: String) {
        // A missing entry starts a fetch. Its success callback stores the entry and calls back
        // here, so the second pass emits it. A failed fetch stores nothing, so the next call tries
        // again.
        if (mExchangeData[type] == null) {
            getExchangeDataFromServer(type)
            return
        }
        when (type) {
            // 点券兑换应援卷
            "point_exchange_yscallop" -> {
            }
            // 应援券转蓝晶石
            "bscallop_exchange_stock" -> {
            }
            // 蓝晶石转红色口粮
            "bscallop_exchange_redrice" -> {
            }
            // 蓝晶石转黑色口粮
            "bscallop_exchange_blackrice" -> {
            }
        }
        // Active observers get the bean and then null at once, so an observer attaching later sees
        // null instead of a replay. Observers must ignore null.
        blueExchangeLiveData.value = mExchangeData[type]
        blueExchangeLiveData.value = null

    }

    /**
     * 打开条目对应的网页
     * @param item FinancialTypeList
     */
    fun openItem(item: FinancialTypeList) {
        // Items with a null or empty url do nothing.
        if (!TextUtils.isEmpty(item.url)) {
            startActivity.value =
                Intent(context, WebActivity::class.java).apply {
                    putExtra("web_url", AppConstants.buildUrl(item.url))
                }
        }
    }

    /**
     * 刷新整个页面的数据
     */
    fun refresh() {
        getListData()
        // The map is cleared right away while the balance request is still running, so the next
        // loadExchangeByType call fetches fresh data.
        mExchangeData.clear()
    }

    private fun getListData() {
        launch({
            return@launch repository.getBalance()
        }, { response ->
            if (response.code == 0 && response.data != null) {
                // 缓存详细余额数据
                val kv = CacheManager.forUser(Common.instance.id.toString())
                // The cache is keyed by the current user id, which is the same key
                // loadFinancialBalance reads back.
                kv.put(mFinancialBalanceCacheKey, Gson().toJson(response.data))
                mBalance.value = response.data
            } else {
                showOtherResult(response)
            }
        }, isShowLoadingProgress = true)
    }

    private fun getExchangeDataFromServer(type: String) {
        launch({
            return@launch repository.getExchangeBlue(type)
        }, { response ->
            if (response.code == 0 && response.data != null) {
                // From here on, the stored bean carries the requested type.
                response.data!!.type = type
                mExchangeData[type] = response.data!!
                loadExchangeByType(type)
            } else {
                showOtherResult(response)
            }
        }, isShowLoadingProgress = true)
    }

    private fun loadFinancialBalance(): FinancialBalanceBean? {
        // When logged out, no cache is read and the balance starts as null.
        if (!Common.instance.checkIsLogin()) {
            return null
        }
        val cache = CacheManager.forUser(Common.instance.id.toString()).getString(mFinancialBalanceCacheKey)
        if (cache.isNullOrEmpty()) {
            return null
        }
        var balance: FinancialBalanceBean? = null
        // Unparseable JSON is swallowed and yields null, the same as having no cache.
        try {
            val parsed = Gson().fromJson(cache, FinancialBalanceBean::class.java)
            // 设置默认为0
            parsed?.property_list?.forEach {
                it.num = 0.0
            }
            balance = parsed
        } catch (e: Exception) {
        }
        return balance
    }

    /**
     * @param lastNum Double 兑换数量
     * @param result Double  兑换的结果数量
     * @param type String 兑换类型
     * @param changeObject String 兑换对象
     */
    fun exchange(lastNum: Double, result: Double, type: String, changeObject: String) {
        launch({
            // The amount is sent as formatted by formatNumber, not as the raw double.
            val params = RequestParamsHelper.buildNumParams(formatNumber(lastNum), type)
            return@launch repository.postExchange(params)
        }, {
            if (it.code == 0) {
                // point_exchange_yscallop only shows a toast. Every other type posts (result,
                // changeObject) to exchangeResultLiveData.
                if (type == "point_exchange_yscallop") {
                    showToast("兑换成功")
                } else {
                    // 其他兑换类型：通知兑换结果
                    exchangeResultLiveData.value = Pair(result, changeObject)
                }

                // On success, both this VM's data and, through EventBus, other subscribers' user
                // info are reloaded. On failure nothing is refreshed and the server message is
                // shown.
                refresh()
                EventBus.getDefault().post(RefreshUserInfoEvent())
            } else {
                showErrorToast.value = it.msg
            }
        }, isShowLoadingProgress = true)


    }


}
