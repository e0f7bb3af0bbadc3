/*
 * A view model for editing goods. initFromIntent either takes a new item's type, title and profit
 * straight from the intent or, when the intent carries a goods id, fetches the details through the
 * repository. Fetched details fill goodsInfo, the title and the load-tip LiveData. loadGoodsById
 * instead publishes a normalized bean to goodsInfoLiveDataView. The chosen goods id, spec and
 * price fields can only be written from inside this class, through setGoods and setPriceInfo.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.calendarview.CalendarDate
import app.goods.network.GoodsRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.ModuleProfit
import java.util.Calendar

class EditGoodsViewModel(context: Application) : BaseViewModel(context) {
    private val repository = GoodsRepository()

    val titleLiveData = MutableLiveData<String>()
    /**
     * Filled by loadGoodsInfo from a successful response, with its goodsId set to the requested
     * id.
     */
    var goodsInfo: GoodsInfoBean? = null

    private val goodsInfoLiveData = MutableLiveData<GoodsInfoBean>()
    val goodsInfoLiveDataView: LiveData<GoodsInfoBean> = goodsInfoLiveData

    private var mutableLoadTip = MutableLiveData<Int>()

    val loadTip: LiveData<Int> = mutableLoadTip

    //商品详情
    var sourceId: Int = 0
        private set
    var goodsType = 0
        private set
    var goodsId:String ?= null
        private set
    var goodsSpec : String ?= null
        private set
    var commission: Double = 0.0
        private set
    var count: Int = 0
        private set
    var limit: Int = 0
        private set
    var price: Double = 0.0
        private set
    var profitValue : Double = 0.0
        private set
    var dirty = false
        private set

    /**小B端数据*/
    var moduleProfit : ModuleProfit ?=null
        private set

    /**
     * With no "data" extra, the type defaults to 1 and the title and module profit come from the
     * intent. A type of 12 copies pv from the "sub_data" parcelable into profitValue.
     */
    fun initFromIntent(intent :Intent?) {
        goodsId = intent?.getStringExtra("data")
        sourceId = intent?.getIntExtra("id", 0) ?:0
        if (goodsId == null) {
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
            goodsType = intent?.getIntExtra("type",1) ?: 1
            titleLiveData.value = intent?.getStringExtra("title")
            moduleProfit = intent?.getParcelableExtra("sub_data")
            mutableLoadTip.value = 0
            if (goodsType == 12)  profitValue = moduleProfit?.pv!!
        } else {
            loadGoodsInfo()
        }
    }

    fun setGoods(goodsId: String, spec: String?) {
        dirty = false
        this.goodsId = goodsId
        goodsSpec = spec
    }

    fun setPriceInfo(commission: Double, count: Int, limit: Int, price: Double) {
        this.commission = commission
        this.count = count
        this.limit = limit
        this.price = price
    }

    fun loadGoodsById(id: Int) {
        // Shows the loading progress rather than the loading view. A response applies only when
        // code is 0 and data is present, and every other response goes to showOtherResult.
        launch({repository.getGoodsInfo(id.toString())},  {
                if (it.code == 0 && it.data != null) {
                    applyGoodsInfo(it.data!!)
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
    }


    private fun loadGoodsInfo() {
        // Relies on goodsId being non-null. initFromIntent calls this only in that case, and
        // reloadGoodsInfo depends on the same earlier state.
        launch({ repository.getGoodsInfo(goodsId!!) }, {
            if (it.code == 0) {
                // A successful code with no data shows the empty state instead of an error.
                if (it.data == null) {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                } else {
                    goodsInfo = it.data
                    titleLiveData.value = goodsInfo!!.type_name
                    goodsType = goodsInfo!!.type
                    // The response bean is tagged with the id that was requested.
                    goodsInfo!!.goodsId = goodsId
                    mutableLoadTip.value = 0
                    moduleProfit = goodsInfo!!.profit
                    // For type 12 both moduleProfit and profitValue come from the fetched profit.
                    if (goodsType == 12) profitValue = goodsInfo!!.profit.pv
                }
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingView = true)
    }

    fun reloadGoodsInfo() {
        loadGoodsInfo()
    }

    // Goods not of type 5 become type 5 with a seven-day period starting now.
    private fun applyGoodsInfo(item: GoodsInfoBean) {
        if (item.type != 5) {
            item.type = 5
            val calendar = Calendar.getInstance()
            CalendarDate().apply {
                setYear(calendar.get(Calendar.YEAR))
                setMonth(calendar.get(Calendar.MONTH) + 1)
                setWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1)
                setDay(calendar.get(Calendar.DAY_OF_MONTH))
            }
            // Timestamps are stored in whole seconds.
            item.start_time = calendar.timeInMillis / 1000
            // Today plus six more days gives seven calendar days. For example, a start of
            // 1,000,000 s gives an end of about 1,518,400 s, or 6 × 86,400 s later.
            calendar.add(Calendar.DAY_OF_MONTH, 6)
            CalendarDate().apply {
                setYear(calendar.get(Calendar.YEAR))
                setMonth(calendar.get(Calendar.MONTH) + 1)
                setWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1)
                setDay(calendar.get(Calendar.DAY_OF_MONTH))
            }
            item.end_time = calendar.timeInMillis / 1000
        }
        // The bean is published whether or not it was rewritten, so type-5 goods keep their own
        // times.
        goodsInfoLiveData.value = item
    }
}
