/*
 * Drives a merchant data screen. initWithArguments takes an id from the bundle, selects the
 * current month, loads order figures and calls refresh for the paged list. Each page is requested
 * for the selected month, and every replaced or appended page is flattened by filterProducts
 * before it reaches the base class. Order and goods summaries are published only when the response
 * code is 0, and errors are ignored.
 */
package com.zenbevio.merchant.activity.data.viewmodel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.merchant.bean.GoodsDataBean
import com.zenbevio.merchant.bean.ManagementDataBean
import com.zenbevio.merchant.bean.OrderDataBean
import app.store.api.StoreRepository
import java.text.SimpleDateFormat
import java.util.Locale

class DataManagerViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    /**
     * Stays 0 when the bundle is null or has no "id" entry, and that 0 is still sent to every
     * repository call.
     */
    private var dataId = 0

    private val repository = StoreRepository()

    private val _goodsData: MutableLiveData<GoodsDataBean> = MutableLiveData()
    val goodsData: MutableLiveData<GoodsDataBean>
        get() = _goodsData

    private val _orderData: MutableLiveData<OrderDataBean> = MutableLiveData()
    val orderData: MutableLiveData<OrderDataBean>
        get() = _orderData

    private val _month: MutableLiveData<String> = MutableLiveData()
    val month: LiveData<String>
        get() = _month

    /**
     * A bean whose date equals this value gets no header row, so its products join the rows above
     * it.
     */
    var currentDate: String = ""

    override fun getPageSize(): Int {
        return 15
    }

    private fun currentMonth(): String {
        // Gives a four-digit year and two-digit month joined by a dash, which fetchPage later
        // reshapes.
        val date = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        return date.format(System.currentTimeMillis())
    }

    // Flattens each bean with products into an optional header item followed by its products.
    private fun filterProducts(list: List<Any>): MutableList<Any> {
        val result = mutableListOf<Any>()
        for (item in list) {
            if (item !is ManagementDataBean) {
                continue
            }
            val products = item.products
            if (products == null || products.isEmpty()) {
                continue
            }

            if (currentDate != item.date) {
                // Setting itemType to 1 changes the bean itself, marking it as a header row.
                item.itemType = 1
                result.add(item)
            }

            result.addAll(products)
        }

        return result.toMutableList()
    }

    fun loadOrders() {
        launch(block = {
            repository.getOrderData(dataId)
        }, success = {
            if (it.code == 0) {
                _orderData.value = it.data
            }
        }, error = {})
    }

    fun loadGoods() {
        launch(block = {
            repository.getGoodsData(dataId)
        }, success = {
            if (it.code == 0) {
                _goodsData.value = it.data
            }
        }, error = {})
    }

    fun initWithArguments(bundle: Bundle?) {
        dataId = bundle?.getInt("id", 0) ?: 0
        _month.value = currentMonth()
        loadOrders()
        refresh()
    }

    fun setMonth(month: String?) {
        // A null or empty month is ignored, so the month stays as it is and no refresh happens.
        if (!TextUtils.isEmpty(month)) {
            _month.value = month!!
            refresh()
        }
    }

    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): BaseResponse<*>? {
        // A value in yyyy-MM form becomes yyyy/MM. An empty path is sent if no month was ever set.
        val monthPath = _month.value?.replace("-", "/") ?: ""
        return repository.getManagementPage(dataId, monthPath, pageIndex, pageSize)
    }

    override fun appendData(newData: MutableList<Any>) {
        super.appendData(filterProducts(newData))
    }

    override fun replaceData(newData: MutableList<Any>?) {
        // A null list skips filtering and is passed to the base class unchanged.
        newData?.let {
            super.replaceData(filterProducts(it))
        } ?: super.replaceData(newData)
    }
}
