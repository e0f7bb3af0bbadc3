/*
 * Holds the state of a goods price-editing screen and turns it into create or update requests for
 * the repository. Single-spec values (price, origin price, supply price, stock) live in private
 * fields mirrored into LiveData, with -1 meaning not entered. Multi-spec data is two lists of spec
 * values, each ending with an itemType 1 placeholder, plus the flat priceItems list with one row
 * per value or value pair. Input arrives through parseArguments or setGoodsInfo, the text setters
 * and the add/remove spec methods; after row prices change, refreshPriceStats rebuilds the summary
 * price, origin price and stock from the rows. submit only validates and posts
 * GoodsPriceCheckedEvent; submitGoods or submitBargaining then sends the request for the current
 * type and posts GoodsSelectEvent with the ids kept for the next call.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.GoodsPriceCheckedEvent
import app.event.GoodsSelectEvent
import app.goods.network.GoodsRepository
import app.util.formatTwoDecimals
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BargainingConfigResponse
import com.zenbevio.commonlib.bean.BargainingGoodsParam
import com.zenbevio.commonlib.bean.BargainingLadder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsBasicInfoBean
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.GoodsRebateProportionBean
import com.zenbevio.merchant.bean.SelectGoodsPicBean
import com.zenbevio.merchant.bean.SpecificationItemBean
import com.zenbevio.merchant.bean.SpecificationPriceItemBean
import com.zenbevio.merchant.bean.UploadCycleGoodsBean
import com.zenbevio.merchant.bean.UploadGoodsBean
import com.zenbevio.merchant.bean.UploadSku
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus


/**
 * Every method reads or writes LiveData through .value, so calls must come from the main thread.
 * Each two-lambda launch call runs the first lambda as the request and hands its result bean to
 * the second.
 */
class EditGoodsPriceViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Set only by updateGoodsBasicInfo and read only by submitBargaining; submitGoods takes its
     * basic info as a parameter instead.
     */
    var goodsBasicInfo: GoodsBasicInfoBean? = null
    private val repository: GoodsRepository = GoodsRepository()
    /**
     * Marker for a value the user has not entered; stock uses its Int form -1. A real price may be
     * 0, so checks compare with this value or use >= 0 instead of testing for zero.
     */
    private val unsetValue: Double = -1.0  //未设置
    /**
     * Null until goods info is loaded or a create call succeeds; once set, every upload path sends
     * an update with this id instead of a create.
     */
    private var goodsId: String? = null
    /**
     * Filled from detail_id in update responses and forwarded in GoodsSelectEvent; create paths
     * post whatever value it already holds.
     */
    private var specGoodsId: String? = null
    /**
     * Read from the bundle key "id" in parseArguments, 0 when the key or bundle is missing.
     */
    private var shopCategoryId = 0
    /**
     * Goods type code, 1 by default. It is compared with 5, 8, 9 and 12 throughout the class to
     * pick validation rules and the upload method.
     */
    private val _type = MutableLiveData<Int>(1)

    val goodsTypeLive: LiveData<Int>
        get() = _type

    /**
     * 单规格
     */
    private var price: Double = unsetValue  //单规格价格
    /**
     * setPrice writes only the private field, so this LiveData changes only when goods info is
     * loaded or refreshPriceStats runs.
     */
    private val _price = MutableLiveData<Double>()

    /**
     * 单规格价格
     */
    val priceLive: LiveData<Double>
        get() = _price

    /**
     * Like price, setOriginPrice updates only this field; the LiveData follows on load, in
     * refreshPriceStats, and when syncOriginPrice raises it.
     */
    private var originPrice: Double = unsetValue  //单规格划线价
    private val _originPrice = MutableLiveData<Double>()

    /**
     * 划线价
     */
    val originPriceLive: LiveData<Double>
        get() = _originPrice

    /**
     * Used only by refreshProfitText, the supply price check in submit, and uploadCycleGoods.
     */
    private var supplyPrice: Double = unsetValue
    private val _supplyPrice = MutableLiveData<Double>()
    val supplyPriceLive: LiveData<Double>
        get() = _supplyPrice

    /**
     * Summary stock; in multi-spec mode refreshPriceStats replaces it with the sum of row
     * inventories.
     */
    private var stock: Int = unsetValue.toInt()  //单规格库存
    private val _stock = MutableLiveData<Int>()
    val stockLive: LiveData<Int>
        get() = _stock

    /**
     * 商品佣金比例
     */
    private val _goodsRebate = MutableLiveData<GoodsRebateProportionBean>()

    /**
     * 商品佣金比例
     */
    val rebateLive: LiveData<GoodsRebateProportionBean>
        get() = _goodsRebate


    /**
     * 单规格 还是 多规格
     */
    private val _isSpec = MutableLiveData<Boolean>(false)
    /**
     * Read as a Boolean elsewhere; submit treats any value other than false, including null, as
     * multi-spec.
     */
    val isSpecLive: LiveData<Boolean>
        get() = _isSpec

    private val _specificationName1 = MutableLiveData<String>()
    val specificationName1Live: LiveData<String>
        get() = _specificationName1

    private val _specificationName2 = MutableLiveData<String>()
    val specificationName2Live: LiveData<String>
        get() = _specificationName2

    /**
     * Whether a second spec dimension is in use; set from the number of loaded specs and toggled
     * by enableMultiSpec and disableMultiSpec.
     */
    private val _multiSpecEnabled = MutableLiveData<Boolean>(false)
    val multiSpecEnabledLive: LiveData<Boolean>
        get() = _multiSpecEnabled

    /**
     * Values of the first spec dimension. Every method here that builds this list ends it with the
     * itemType 1 placeholder and inserts new values at size - 1 so it stays last. Values with an
     * image get itemType 2, others 3. Callers use !! on it, so it must be created by
     * setSpecEnabled(true) or by loading specs first.
     */
    private val _specItems1 = MutableLiveData<MutableList<SpecificationItemBean>>()
    val specItems1Live: LiveData<MutableList<SpecificationItemBean>>
        get() = _specItems1


    /**
     * Values of the second dimension, always itemType 3, also ending with the placeholder. It
     * stays null until enableMultiSpec or a load with two specs, and a size of 1 means only the
     * placeholder is left.
     */
    private val _specItems2 = MutableLiveData<MutableList<SpecificationItemBean>>()
    val specItems2Live: LiveData<MutableList<SpecificationItemBean>>
        get() = _specItems2

    /**
     * One row per first-dimension value (subName empty) or per value pair. addSpecItem2 assumes
     * rows sharing a mainName sit next to each other.
     */
    private val priceItems = mutableListOf<SpecificationPriceItemBean>()
    /**
     * Holds the same list instance as priceItems, not a copy; assigning it again is how row
     * changes reach observers.
     */
    val priceItemsData = MutableLiveData<MutableList<SpecificationPriceItemBean>>()

    private val _bargainingConfig = MutableLiveData<BargainingConfigResponse>()
    val bargainingConfig: LiveData<BargainingConfigResponse>
        get() = _bargainingConfig

    private val _goodsInfo = MutableLiveData<GoodsInfoBean>()

    val goodsInfoLive: LiveData<GoodsInfoBean>
        get() = _goodsInfo

    /**
     * Set to true when creating or updating normal goods returns code 4103.
     */
    val needConfirm: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Percentages read from the bundle: serverFree goes into the rebate bean and reduces the
     * supply price in refreshProfitText, and pvValue divides the profit there.
     */
    var serverFree: Double = 0.0
    var pvValue: Double = 0.0

    /**
     * Shows the coupon rebate amount or range, but refreshProfitText reuses it for the supply
     * price after the service fee.
     */
    val rebateText: MutableLiveData<String> = MutableLiveData<String>()

    val profitText: MutableLiveData<String> = MutableLiveData<String>()

    private fun getFeeRate() = if (_type.value == 2) 16.0 else 6.5


    /**
     * Linear scan of first-dimension values for the image URL of the named value. Returns "" when
     * no value matches; a value whose upload has not finished returns whatever serverPath it
     * holds.
     */
    private fun getServerPathByName(specName: String?): String {
        _specItems1.value!!.forEach { specItem ->
            if (specItem.name == specName) {
                return specItem.serverPath
            }
        }
        return ""
    }

    //设置数据到单规格
    private fun fillFromGoodsInfo(goodsInfoBean: GoodsInfoBean) {
        // Copies the single-spec values into both the fields and the LiveData. For type 8 the
        // price field is still set but _price is not published.
        this.goodsId = goodsInfoBean.goodsId
        _type.value = goodsInfoBean.type
        price = goodsInfoBean.price
        originPrice = goodsInfoBean.origin_price
        stock = goodsInfoBean.stock
        if (_type.value != 8) {
            _price.value = price
        }

        _originPrice.value = originPrice
        _stock.value = stock
        supplyPrice = goodsInfoBean.supply_price
        _supplyPrice.value = supplyPrice

        // The spec switch is posted 200 ms later instead of being set here, so observers of
        // isSpecLive get it after the other values set in this method.
        if (goodsInfoBean.specs.isNullOrEmpty()) {
            viewModelScope.launch {
                delay(200)
                withContext(Dispatchers.Main){
                    _isSpec.value = false
                }
            }

        } else {
           // Runs synchronously, before the delayed switch to true, so spec lists and rows already
           // exist when observers react.
           setSpecGoodsInfo(goodsInfoBean)
            viewModelScope.launch {
                delay(200)
                withContext(Dispatchers.Main){
                    _isSpec.value = true
                }
            }
        }


    }

    //设置数据到多规格
    private fun setSpecGoodsInfo(goodsInfoBean:GoodsInfoBean){
        // The caller has checked specs is non-empty. Only the first two specs are read; any
        // further ones are ignored.
        val specs = goodsInfoBean.specs!!
        _multiSpecEnabled.value = specs.size > 1

        val specification1 = specs[0]
        _specificationName1.value = specification1.name
        val specificationItemBeanList1 = mutableListOf<SpecificationItemBean>()
        // The empty list is published first and filled afterwards; the reassignments near the end
        // of this method notify observers of the final contents.
        _specItems1.value = specificationItemBeanList1

        val specification1ValuesDTOList = specification1.values
        for (valuesDTO in specification1ValuesDTOList) {
            // The image is passed both as local path and as server path, so getServerPathByName
            // returns the existing URL without a new upload. A value with an image gets type 2,
            // one without gets type 3.
            specificationItemBeanList1.add(SpecificationItemBean(
                valuesDTO.img,
                valuesDTO.value,
                valuesDTO.img,
                if (TextUtils.isEmpty(valuesDTO.img)) 3 else 2
            ))
        }

        // The "add" placeholder goes last so later inserts at size - 1 stay in front of it.
        specificationItemBeanList1.add(SpecificationItemBean(
            "",
            "",
            itemType = 1)
        )

        if (specs.size > 1) {
            val specification2 = specs[1]
            _specificationName2.value = specification2.name
            val specificationItemBeanList2 = mutableListOf<SpecificationItemBean>()
            _specItems2.value = specificationItemBeanList2

            val specification2ValuesDTOList = specification2.values
            for (valuesDTO in specification2ValuesDTOList) {
                // Second-dimension values always get type 3, even when they carry an image.
                specificationItemBeanList2.add(SpecificationItemBean(valuesDTO.img, valuesDTO.value, valuesDTO.img, 3))
            }
            specificationItemBeanList2.add(SpecificationItemBean(
                "",
                "",
                itemType = 1)
            )
        }

        val skuMap = goodsInfoBean.skus

        skuMap?.let {
            //多规格
            if (specs.size > 1) {
                for ((k,v) in skuMap) {
                    // Keys are split on every underscore: "Red_L" gives main "Red" and sub "L",
                    // while a key without one gives an empty sub name. A name that itself contains
                    // an underscore yields more parts and only the first two are used.
                    val mainSubSpecNames = k.split("_")
                    if (mainSubSpecNames.size > 1) {
                        val bean = SpecificationPriceItemBean(
                            mainSubSpecNames[0],
                            mainSubSpecNames[1],
                            v.img,
                            v.price,
                            v.origin_price,
                            v.stock)
                        // Rows are appended to whatever priceItems already holds; it is not
                        // cleared first, so loading twice adds the rows again.
                        priceItems.add(bean)
                    } else {
                        priceItems.add(SpecificationPriceItemBean(
                            mainSubSpecNames[0],
                            "",
                            v.img,
                            v.price,
                            v.origin_price,
                            v.stock)
                        )
                    }
                }

            } else {  //单规格
                // With one spec the whole key is the main name, even if it contains an underscore.
                for ((k,v) in skuMap) {
                    priceItems.add(
                        SpecificationPriceItemBean(
                            k,
                            "",
                            v.img,
                            v.price,
                            v.origin_price,
                            v.stock)
                    )
                }
            }
        }

        //刷新历史数据
        _specificationName1.value = _specificationName1.value
        // Setting a MutableLiveData to the same object still dispatches it, which pushes the
        // in-place list changes to observers.
        _specItems1.value = _specItems1.value
        _specificationName2.value = _specificationName2.value
        _specItems2.value = _specItems2.value

        refreshPriceItemsData()
    }

    private fun refreshPriceItemsData() {
        // priceItemsData always points at priceItems, so this only re-dispatches it.
        priceItemsData.value = priceItems
    }

    /**
     * Adds a first-dimension value and its rows. With no second-dimension values one row (value,
     * "") is added; otherwise one row per real second value, e.g. second values S and M plus Blue
     * give rows (Blue,S) and (Blue,M). New rows carry no price or stock.
     */
    private fun addSpecItem1(specName: String, specImgPath: String) {
        val addSpecName1OriginBean =
            SpecificationItemBean(
                specImgPath,
                specName,
                itemType = if (TextUtils.isEmpty(specImgPath)) 3 else 2
            )

        // Inserting at size - 1 keeps the placeholder last; !! requires the first list to exist
        // already.
        _specItems1.value!!.add(_specItems1.value!!.size - 1, addSpecName1OriginBean)

        //刷新数据
        _specItems1.value = _specItems1.value


        val items2 = _specItems2.value
        if (items2 == null || items2.size == 1) {
            priceItems.add(SpecificationPriceItemBean(specName))
        } else {
            items2.forEach {
                if (it.itemType!=1){
                    priceItems.add(SpecificationPriceItemBean(specName, it.name))
                }
            }
        }

        refreshPriceItemsData()

        if (!TextUtils.isEmpty(specImgPath)) {
            // The upload runs asynchronously; fetchSpecServerPath fills serverPath later and only
            // on success.
            fetchSpecServerPath(specImgPath)
        }
    }

    /**
     * Adds a second-dimension value. When the second list has only the placeholder or is null, all
     * rows are rebuilt as (each first value, specName), discarding prices already entered on
     * single-dimension rows.
     */
    private fun addSpecItem2(specName: String, specImgPath: String) {
        val specName2Items = _specItems2.value
        if (specName2Items == null || specName2Items.size == 1) {
            priceItems.clear()
            _specItems1.value!!.forEach {
                if (it.itemType!=1){
                    priceItems.add(SpecificationPriceItemBean(
                        it.name,
                        specName)
                    )
                }

            }
        } else {
            // Walks the rows and inserts the new pair after the last row of each mainName group.
            // Example: (A,S),(A,M),(B,S) with L: index 0 matches A and moves on; index 1 sees A
            // then B, inserts (A,L) and jumps to 3; (B,S) is last, so (B,L) is appended. With no
            // rows the loop does not run and nothing is added.
            var index = 0
            while (index < priceItems.size) {
                val item = priceItems[index]
                if (index == priceItems.size - 1){
                    priceItems.add(SpecificationPriceItemBean(item.mainName, specName) )
                    break
                }
                if (item.mainName != priceItems[index + 1].mainName) {
                    priceItems.add(index + 1, SpecificationPriceItemBean(item.mainName, specName))
                    index += 2
                }else {
                    index += 1
                }
            }
        }

        // The value joins the list after the rows are built, always as type 3; unlike
        // addSpecItem1, its image is not uploaded.
        _specItems2.value!!.add(_specItems2.value!!.size - 1, SpecificationItemBean(specImgPath, specName, itemType = 3))
        _specItems2.value = _specItems2.value

        refreshPriceItemsData()

    }

    fun updatePriceItems(
        mainName: String?,
        subName: String?,
        price: String?,
        originPrice: String?,
        stock: String?
    ) {
        val allName = getString(R.string.all)
        if (subName == null) {
            priceItems.forEach { priceItem ->
                if (priceItem.mainName == mainName || mainName == allName) {
                    priceItem.price = price!!.toDouble()
                    if (originPrice != null) {
                        priceItem.originPrice = originPrice.toDouble()
                    }
                    if (stock != null) {
                        priceItem.inventory = stock.toInt()
                    }
                }
            }
        } else {
            priceItems.forEach { priceItem ->
                if (priceItem.mainName == mainName || mainName == allName) {
                    if (priceItem.subName == subName || subName == allName) {
                        priceItem.price = price!!.toDouble()
                        if (originPrice != null) {
                            priceItem.originPrice = originPrice.toDouble()
                        }
                        if (stock != null) {
                            priceItem.inventory = stock.toInt()
                        }
                    }
                }
            }
        }
        priceItemsData.value = priceItems

        // Recomputing stats first and then raising origin prices means syncOriginPrice sees the
        // new row prices; it recomputes stats again only if it changed a row.
        refreshPriceStats()
        syncOriginPrice()
    }

    /**
     * Names are checked across both dimensions, so a value cannot appear in both. An empty
     * specName matches the placeholder's empty name and is rejected as well; a repeat shows a
     * toast and returns true.
     */
    private fun checkSpecNameRepeat(specName: String): Boolean {
        _specItems1.value!!.forEach {
            if (it.name == specName) {
                showToast(getString(R.string.mer_specification_name_repeat_hint))
                return true
            }
        }

        _specItems2.value?.forEach {
            if (it.name == specName) {
                showToast(getString(R.string.mer_specification_name_repeat_hint))
                return true
            }
        }

        return false
    }

    /**
     * Runs only when a price is set; with a price but no rebate bean the text is left as it was.
     */
    private fun refreshRebateText() {
        if (price >= 0) {
            _goodsRebate.value?.let {

                /**
                 * 优惠券返利（单位：元）
                 * 最低价 = 商品当前价格（销售价） * (1 - 抵扣率) * (1 - 佣金返利比例 - 佣金比例 - 返利商服务费比例)
                 *
                 * 最高价 = 销售价格 * (1 - 佣金返利比例 - 返利商服务费比例)
                 *
                 * 最高价 >= 最低价
                 */
                // 最低价 = 销售价格 * (1 - 抵扣率) * (1 - 佣金返利比例 - 佣金比例 - 返利商服务费比例)
                val salePrice = price
                // The Int percentages are divided by 100f so they are not truncated by integer
                // division.
                val ddbDeduction = it.ddbDeduction / 100f
                val rebateProportion = it.rebateProportion / 100
                val serverCharge = it.serverCharge / 100
                //优惠券返利 最低价
                val minPrice =
                    salePrice * (1 - ddbDeduction) * (1 - rebateProportion - it.commission / 100f - serverCharge)

                //优惠券返利 最高价
                val maxPrice = salePrice * (1 - rebateProportion - serverCharge)

                // The formatted strings are compared, so a difference below one cent shows a
                // single amount instead of a range.
                if (minPrice.formatTwoDecimals() == maxPrice.formatTwoDecimals()) {
                    rebateText.value = "¥${minPrice.formatTwoDecimals()}"
                } else {
                    rebateText.value =
                        "¥${minPrice.formatTwoDecimals()}~¥${maxPrice.formatTwoDecimals()}"
                }
            }
        } else {
            rebateText.value = ""
        }

    }

    /**
     * Rebuilds the summary price, origin price and stock from the rows. -2 marks "nothing found
     * yet", apart from the -1 unset value.
     */
    private fun refreshPriceStats() {
        var minPrice = -2.0
        var minOriginPrice = -2.0
        // The running total starts at -2 and the +2 below removes that offset. Inventories 5 and 3
        // give -2 + 5 + 3 = 6, and 6 + 2 = 8. With no row inventories stock becomes unset (-1).
        var totalInventory = -2
        var inventorySeen = false
        priceItems.forEach {
            if (it.price != null) {
                // A new lowest price resets the origin price, so the origin price always belongs
                // to the cheapest rows. Example: (10, 15), (8, 12), (8, 9) ends with price 8 and
                // origin 9, the lowest origin among rows tied at 8.
                if (minPrice == -2.0 || it.price!! < minPrice) {
                    minPrice = it.price!!
                    minOriginPrice = -2.0
                }
                if (it.originPrice != null && it.price!! == minPrice) {
                    if (minOriginPrice != -2.0) {
                        if (it.originPrice!! < minOriginPrice) {
                            minOriginPrice = it.originPrice!!
                        }
                    } else {
                        minOriginPrice = it.originPrice!!
                    }
                }
            }
            if (it.inventory != null) {
                // A row inventory of -2 is rewritten to the unset value before summing, so it adds
                // -1 to the total.
                if (it.inventory == -2) {
                    it.inventory = unsetValue.toInt()
                }
                inventorySeen = true
                totalInventory += it.inventory!!
            }
        }
        // No priced rows leaves both price fields unset, which submit later rejects for types that
        // check price.
        if (minPrice == -2.0) {
            minPrice = unsetValue
        }
        _price.value = minPrice
        // The field is updated along with the LiveData, so submit and the upload methods use the
        // cheapest row price as the goods price.
        price = minPrice

        if (minOriginPrice == -2.0) {
            minOriginPrice = unsetValue
        }
        originPrice = minOriginPrice
        _originPrice.value = minOriginPrice

        val total = if (!inventorySeen) {
            unsetValue.toInt()
        } else {
            totalInventory + 2
        }
        _stock.value = total
        stock = total
        refreshRebateText()
    }

    /**
     * Raises origin prices that are below the price; type 8 is skipped. Single-spec example: price
     * 12 and origin 10 make origin 12, and nothing changes while either is unset. In multi-spec
     * mode each row is raised on its own, and stats are recomputed only when a row changed.
     */
    fun syncOriginPrice() {
        if (_type.value == 8) {
            return
        }
        // Only an explicit false counts as single-spec; a null switch takes the row branch.
        if (_isSpec.value == false) {
            if (originPrice >= 0 && price >= 0) {
                if (price > originPrice) {
                    originPrice = price
                    _originPrice.value = price
                }
            }
        } else {
            var updated = false
            priceItems.forEach {
                if (it.price != null && it.originPrice != null) {
                    if (it.price!! > it.originPrice!!) {
                        updated = true
                        it.originPrice = it.price
                    }
                }
            }
            if (updated) {
                priceItemsData.value = priceItems
                refreshPriceStats()
            }
        }
    }

    fun setGoodsInfo(data: GoodsInfoBean) {
        fillFromGoodsInfo(data)
    }

    /**
     * With "data", that goods info is published and its type is used. Without it, the type comes
     * from "type" (default 1) and optional "sub_data" fills values while goodsInfoLive stays null.
     * Bundle getters return 0 for missing keys.
     */
    fun parseArguments(bundle: Bundle?) {
        shopCategoryId = bundle?.getInt("id") ?: 0
        val goodsInfo = bundle?.getParcelable<GoodsInfoBean>("data")
        if (goodsInfo == null) {
            _type.value = bundle?.getInt("type", 1) ?: 1
            val subData = bundle?.getParcelable<GoodsInfoBean>("sub_data")
            if (subData != null) {
                fillFromGoodsInfo(subData)
            }
            _goodsInfo.value = null
        } else {
            _goodsInfo.value = goodsInfo
            fillFromGoodsInfo(goodsInfo)
        }
        bundle?.let {
            val rebateProportion = it.getDouble("rebateProportion")
            val commission = it.getInt("commission")
            val ddbDeduction = it.getInt("ddbDeduction")
            serverFree = it.getDouble("serverFree")
            pvValue = it.getDouble("pvValue")

            // The rebate bean is created only for a positive rebate proportion or type 12, so
            // refreshRebateText otherwise finds no bean.
            if (rebateProportion > 0 || _type.value == 12) {
                updateRebate(rebateProportion, commission, ddbDeduction, serverFree)
            }
        }
    }

    /**
     * Updates the existing bean in place and reassigns it to notify observers; serverFree is
     * stored as serverCharge, which refreshRebateText reads.
     */
    fun updateRebate(rebateProportion: Double, commission: Int, ddbDeduction: Int,serverFree: Double) {
        if (_goodsRebate.value == null) {
            _goodsRebate.value = GoodsRebateProportionBean(rebateProportion, commission, ddbDeduction,serverFree)
        } else {
            _goodsRebate.value!!.let {
                it.rebateProportion = rebateProportion
                it.commission = commission
                it.ddbDeduction = ddbDeduction
                it.serverCharge = serverFree
            }
            _goodsRebate.value = _goodsRebate.value
        }
        refreshRebateText()
    }

    fun addSpec(
        specName: String,
        specImgPath: String,
        isSpecName1: Boolean
    ) {
        // A duplicate name in either dimension stops the add after the repeat check has shown its
        // toast.
        if (checkSpecNameRepeat(specName)) {
            return
        }

        if (isSpecName1) {
            addSpecItem1(specName, specImgPath)
        } else {
            addSpecItem2(specName, specImgPath)
        }
    }

    fun setSpecificationName1(name: String) {
        // A clash with the second name is refused while multi-spec is on; otherwise the name is
        // taken and the second name cleared, so enableMultiSpec picks a new default later.
        if (name == _specificationName2.value) {
            if (_multiSpecEnabled.value == true) {
                showToast(R.string.mer_specification_name_error_hint)
            } else {
                _specificationName1.value = name
                _specificationName2.value = null
            }
        } else {
            _specificationName1.value = name
        }
    }

    fun setSpecificationName2(name: String) {
        if (name == _specificationName1.value) {
            showToast(R.string.mer_specification_name_error_hint)
        } else {
            _specificationName2.value = name
        }
    }

    /**
     * Creates a second list holding only the placeholder and picks a second name unlike the first:
     * "style" unless the first already is "style", then "color". Rows are not touched until a
     * second value is added.
     */
    fun enableMultiSpec() {
        _multiSpecEnabled.value = true
        if (_specItems2.value == null) {
            val specBeanList = mutableListOf<SpecificationItemBean>()
            specBeanList.add(SpecificationItemBean("", "", itemType = 1))
            _specItems2.value = specBeanList
            _specItems2.value = _specItems2.value
        }
        if (_specificationName2.value == null) {
            if (_specificationName1.value == getString(R.string.mer_specification_name_style)) {
                _specificationName2.value = getString(R.string.mer_specification_name_color)
            } else {
                _specificationName2.value = getString(R.string.mer_specification_name_style)
            }
        }
    }

    /**
     * Removes every real second value, keeping the placeholder, and rebuilds one unpriced row per
     * first value; prices entered for pairs are discarded. !! requires the first list to exist.
     */
    fun disableMultiSpec() {
        _multiSpecEnabled.value = false
        if (_specItems2.value != null) {
            // keep only the "add" placeholder item
            val iterator = _specItems2.value!!.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().itemType != 1) {
                    iterator.remove()
                }
            }
            _specItems2.value = _specItems2.value
        }
        priceItems.clear()
        _specItems1.value!!.forEach {
            if (it.itemType != 1) {
                priceItems.add(SpecificationPriceItemBean(it.name))
            }
        }
        refreshPriceItemsData()
    }

    /**
     * On code 0 with a non-empty list, the first URL is stored on the first-dimension item with
     * the same local path. Other results leave serverPath as it was, and an item removed before
     * the response is simply not found.
     */
    private fun fetchSpecServerPath(filePath: String) {
        launch(
            {
                repository.uploadSingleFile(filePath)
            },
            { resultBean ->
                val urlList = resultBean.data
                if (resultBean.code == 0 && urlList != null) {
                    if (urlList.isNotEmpty()) {
                        _specItems1.value!!.find { it.path == filePath }?.serverPath =
                            urlList[0]
                    }
                }
            }
        )
    }

    /**
     * Only code 0 publishes the config; other results are dropped without a message here.
     */
    fun loadBargainingConfig() {
        launch(
            {
                repository.getBargainingConfig()
            },
            { resultBean ->
                if (resultBean.code == 0) {
                    _bargainingConfig.value = resultBean.data
                }
            }
        )
    }

    /**
     * The first time specs are turned on, a first list with only the placeholder and the default
     * "style" name is created. Publishing rows and recomputing stats then overwrites price, origin
     * price and stock with the row summary, which is unset when there are no rows. Turning specs
     * off sets priceItemsData to null but leaves priceItems and the fields as they are.
     */
    fun setSpecEnabled(checked: Boolean) {
        _isSpec.value = checked
        if (checked) {
            if (_specificationName1.value == null) {
                val specBeanList = mutableListOf<SpecificationItemBean>()
                specBeanList.add(SpecificationItemBean("", "", itemType = 1))
                _specItems1.value = specBeanList
                _specItems1.value = _specItems1.value

                _specificationName1.value =
                    getString(R.string.mer_specification_name_style)
            }
            refreshPriceItemsData()

            refreshPriceStats()

        } else {
            priceItemsData.value = null
        }
        refreshRebateText()

    }

    fun onSpecDataChanged(index: Int){
        // Rebuilds the summary from rows that may have been edited in place.
        refreshPriceStats()
    }

    fun setPrice(priceText: String) {
        price = if (TextUtils.isEmpty(priceText)) {
            unsetValue
        } else {
            if (priceText.contains("¥")) {
                0.0
            } else {
                priceText.toDouble()
            }
        }
        if (_type.value != 12) {
            refreshRebateText()
        } else {
            refreshProfitText()
        }
    }

    /**
     * Example: supply 50 with serverFree 6 puts 50 * 0.94 = 47 in rebateText; price 80 with
     * pvValue 10 gives (80 - 50) / 0.1 = 300 in profitText. With no price entered, profitText
     * keeps its old value.
     */
    private fun refreshProfitText() {
        if (supplyPrice >= 0) {
            rebateText.value = (supplyPrice * (1- serverFree /100)).formatTwoDecimals()
            if (price >= 0) {
                profitText.value = ((price - supplyPrice) / (pvValue / 100)).toInt().toString()
            }
        } else {
            rebateText.value = ""
            profitText.value = ""
        }

    }

    fun setSupplyPrice(supplyPriceText: String) {
        supplyPrice =
            if (TextUtils.isEmpty(supplyPriceText)) unsetValue else supplyPriceText.toDouble()
        refreshProfitText()
    }

    fun setStock(stockText: String) {
        // Changes only the field; stockLive is not updated and non-numeric text throws from toInt.
        stock = if (TextUtils.isEmpty(stockText)) {
            unsetValue.toInt()
        } else {
            stockText.toInt()
        }
    }

    fun setOriginPrice(originPriceText: String) {
        // Changes only the field; originPriceLive is not updated.
        originPrice =
            if (TextUtils.isEmpty(originPriceText)) unsetValue else originPriceText.toDouble()
    }

    fun removeSpecItem1(specificationItemBean: SpecificationItemBean) {
        // Removal is by equality, and every row whose main name equals the removed value's name
        // goes with it.
        _specItems1.value!!.remove(specificationItemBean)
        _specItems1.value = _specItems1.value
        val iterator = priceItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.mainName == specificationItemBean.name) {
                iterator.remove()
            }
        }
        refreshPriceItemsData()
    }

    fun removeSpecItem2(specificationItemBean: SpecificationItemBean) {
        _specItems2.value!!.remove(specificationItemBean)
        _specItems2.value = _specItems2.value
        // When only the placeholder is left, rows fall back to one per first value, losing pair
        // prices; otherwise only rows with the removed sub name are dropped.
        if (_specItems2.value!!.size == 1) {
            priceItems.clear()
            _specItems1.value!!.forEach {
                if (it.itemType!=1){
                    priceItems.add(SpecificationPriceItemBean(it.name))
                }
            }
        } else {
            val iterator = priceItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.subName == specificationItemBean.name) {
                    iterator.remove()
                }
            }
        }
        refreshPriceItemsData()
    }

    fun updateGoodsBasicInfo(data: GoodsBasicInfoBean) {
        goodsBasicInfo = data
    }

    /**
     * Picture itemType 3 adds to the gallery list and itemType 4 sets the cover, the last one
     * winning. Type 12 goes to uploadCycleGoods, types 5, 8 and 9 to uploadOtherTypeGoods, all
     * others to uploadNormalGoods.
     */
    fun submitGoods(goodsInfo: GoodsBasicInfoBean) {
        var coverImage = ""
        val picList: MutableList<String> = ArrayList()
        var info: SelectGoodsPicBean
        for (picInfo in goodsInfo.pic) {
            info = picInfo;
            if (info.itemType==3){
                picList.add(info.serverPath)
            }else if (info.itemType==4){
                coverImage = info.serverPath
            }
        }

        if (_type.value == 12) {
            uploadCycleGoods(goodsInfo, coverImage, picList)
        } else if (_type.value == 5
            || _type.value == 8
            || _type.value == 9) {
            uploadOtherTypeGoods(goodsInfo, coverImage, picList)
        } else {
            uploadNormalGoods(goodsInfo, coverImage, picList)
        }
    }

    /**
     * 普通商品上传
     * @param goodsInfo 基础信息
     * @param coverImage 封面图
     */
    private fun uploadNormalGoods(
        goodsInfo: GoodsBasicInfoBean,
        coverImage: String,
        picList: MutableList<String>
    ) {

        // Unset values are sent as 0 instead of -1.
        val price =
            if (price == unsetValue) 0.0 else price
        val originPrice =
            if (originPrice == unsetValue) 0.0 else originPrice
        val stock =
            if (stock == unsetValue.toInt()) 0 else stock

        val request = UploadGoodsBean(
            shopCategoryId,
            _type.value!!,
            goodsInfo.category_id,
            goodsInfo.name,
            price.toString(),
            originPrice.toString(),
            stock,
            goodsInfo.profit_percent,
            goodsInfo.share_percent,
            goodsInfo.yellow_scallop_discount,
            coverImage,
            picList,
            goodsInfo.express_ways,
            goodsInfo.express_fee,
            goodsInfo.not_allow_area,
            goodsInfo.self_pick_address
        )
        request.sku = ArrayList()

        //多规格
        if (_isSpec.value == true) {
            // Two dimensions are used only when the second list holds a real value. Example: spec
            // names Color and Size with row (Red, L) send name "Red L", attributes "Color_Red" and
            // "Size_L", and the image of the first-dimension value Red. A null inventory is sent
            // as 0 and a null origin price as "".
            if (_specItems2.value != null && _specItems2.value!!.any { it.itemType != 1 }) {
                priceItems.forEach {
                    request.sku!!.add(UploadSku(
                        it.mainName + " " + it.subName,
                        mutableListOf(
                            _specificationName1.value + "_" + it.mainName,
                            _specificationName2.value + "_" + it.subName
                        ),
                        getServerPathByName(it.mainName),
                        it.price.toString(),
                        if (it.inventory == null) 0 else it.inventory!!,
                        it.originPrice?.toString() ?: ""
                    ))
                }
            } else { // 单规格
                // One attribute per row, built from the first spec name and the main value.
                priceItems.forEach {
                    request.sku!!.add(UploadSku(
                        it.mainName,
                        mutableListOf(_specificationName1.value + "_" + it.mainName),
                        getServerPathByName(it.mainName),
                        it.price.toString(),
                        if (it.inventory == null) {
                            0
                        } else {
                            it.inventory!!
                        },
                        it.originPrice?.toString() ?: ""
                    ))
                }
            }
        }

        // The first successful create stores good_id, so the next submit sends an update instead
        // of a second create. Code 4103 sets needConfirm instead of showing the result.
        if (goodsId == null) {
            launch(
                {
                    repository.createGoods(request)
                },
                { resultBean ->
                    val info = resultBean.data
                    if (resultBean.code == 0 && info != null) {
                        goodsId = info.good_id
                        EventBus.getDefault().post(GoodsSelectEvent(info.good_id, specGoodsId))
                    } else if (resultBean.code == 4103) {
                        needConfirm.value = true
                    } else {
                        showOtherResult(resultBean)
                    }
                },
                isShowLoadingProgress = true
            )
        } else {
            request.good_id = goodsId
            launch(
                {
                    repository.uploadGoods(request)
                },
                { resultBean ->

                    if (resultBean.code == 0) {
                        // The detail id is stored before the event is posted, so the event carries
                        // the new value.
                        resultBean.data?.let {
                            specGoodsId = it.detail_id
                        }


                        EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                    } else if (resultBean.code == 4103) {
                        needConfirm.value = true
                    } else {
                        showOtherResult(resultBean)
                    }
                },
                isShowLoadingProgress = true

            )
        }
    }

    /**
     * 周期购商品上传
     * @param goodsInfo 基础信息
     * @param coverImage 封面图
     */
    private fun uploadCycleGoods(
        goodsInfo: GoodsBasicInfoBean,
        coverImage: String,
        picList: MutableList<String>
    ) {
        // Unlike normal goods, no sku list is built, the supply price is sent, and code 4103 gets
        // no special handling.
        val price =
            if (price == unsetValue) 0.0 else price
        val originPrice =
            if (originPrice == unsetValue) 0.0 else originPrice
        val supplyPrice =
            if (supplyPrice == unsetValue) 0.0 else supplyPrice
        val stock =
            if (stock == unsetValue.toInt()) 0 else stock

        val request = UploadCycleGoodsBean(
            shopCategoryId,
            _type.value!!,
            goodsInfo.category_id,
            goodsInfo.name,
            price.toString(),
            originPrice.toString(),
            stock,
            coverImage,
            picList,
            goodsInfo.express_ways,
            goodsInfo.express_fee,
            goodsInfo.not_allow_area,
            goodsInfo.self_pick_address,
            supplyPrice.toString()
        )

        if (goodsId == null) {
            launch(
                {
                    repository.createCycleGoods(request)
                },
                { resultBean ->
                    val info = resultBean.data
                    if (resultBean.code == 0 && info != null) {
                        goodsId = info.good_id
                        EventBus.getDefault().post(GoodsSelectEvent(info.good_id, specGoodsId))
                    } else {
                        showOtherResult(resultBean)
                    }
                },
                isShowLoadingProgress = true

            )
        } else {
            request.good_id = goodsId
            launch(
                {
                    repository.uploadCycleGoods(request)
                },
                { resultBean ->
                    if (resultBean.code == 0) {
                        resultBean.data?.let {
                            specGoodsId = it.detail_id
                        }


                        EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                    } else {
                        showOtherResult(resultBean)
                    }
                },
                isShowLoadingProgress = true
            )
        }
    }

    /**
     * 其他商品类型的上传
     * @param goodsInfo 基础信息
     * @param coverImage 封面图
     */

    private fun uploadOtherTypeGoods(
        goodsInfo: GoodsBasicInfoBean,
        coverImage: String,
        picList: MutableList<String>
    ) {
        val price =
            if (price == unsetValue) 0.0 else price
        val originPrice =
            if (originPrice == unsetValue) 0.0 else originPrice
        val stock =
            if (stock == unsetValue.toInt()) 0 else stock


        // Fills null and zeros where uploadNormalGoods passes the percent and discount values from
        // goodsInfo, and adds the start and end times; no sku list is sent.
        val request = UploadGoodsBean(
            shopCategoryId,
            _type.value!!,
            goodsInfo.category_id,
            goodsInfo.name,
            price.toString(),
            originPrice.toString(),
            stock,
            null,
            0,
            0,
            coverImage,
            picList,
            goodsInfo.express_ways,
            goodsInfo.express_fee,
            goodsInfo.not_allow_area,
            goodsInfo.self_pick_address,
            null,
            goodsInfo.start_time,
            goodsInfo.end_time
        )

        // An existing id goes to updateGoods, otherwise submitGoods creates the goods and stores
        // the new id.
        if (goodsId != null) {
            request.good_id = goodsId
            launch(
                {
                    repository.updateGoods(request)
                },
                { resultBean ->
                    if (resultBean.code == 0) {
                        resultBean.data?.let {
                            specGoodsId = it.detail_id
                        }


                        EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                    } else {
                        showOtherResult(resultBean)
                    }

                },
                isShowLoadingProgress = true
            )

        } else {
            launch(
                {
                    repository.submitGoods(request)
                },
                { resultBean ->
                    val info = resultBean.data
                    if (resultBean.code == 0 && info != null) {
                        goodsId = info.good_id
                        EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                    } else {
                        showOtherResult(resultBean)
                    }
                },
                isShowLoadingProgress = true
            )
        }
    }

    /**
     * 提交砍价
     */
    fun submitBargaining(
        originPriceText: String,
        lowPriceText: String,
        helpPriceText: String,
        stockText: String,
        bargainingLadderList: List<BargainingLadder>
    ) {
        // Does nothing when updateGoodsBasicInfo has not been called. The join count is fixed at
        // 10 and the price and stock texts are sent as typed, without the checks in submit.
        goodsBasicInfo?.let { goodsInfo ->
            val joinCount = 10

            var coverImage = ""
            val picList: MutableList<String> = ArrayList()
            var info: SelectGoodsPicBean
            for (picInfo in goodsInfo.pic) {
                info = picInfo;
                if (info.itemType==3){
                    picList.add(info.serverPath)
                }else if (info.itemType==4){
                    coverImage = info.serverPath
                }
            }

            val param = BargainingGoodsParam(
                goodsId,
                shopCategoryId,
                goodsInfo.category_id,
                goodsInfo.name,
                originPriceText,
                lowPriceText,
                helpPriceText,
                stockText,
                coverImage,
                picList,
                goodsInfo.express_ways,
                goodsInfo.express_fee,
                goodsInfo.not_allow_area,
                goodsInfo.self_pick_address,
                goodsInfo.profit_percent,
                bargainingLadderList,
                joinCount
            )
            // Update and create are chosen by goodsId as in the other paths, but neither call asks
            // for the loading progress.
            if (goodsId != null) {
                launch(
                    {
                        repository.updateBargainingGoods(param)
                    },
                    { resultBean ->
                        val info = resultBean.data
                        if (resultBean.code == 0 && info != null) {
                            specGoodsId = info.detail_id
                            EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                        } else {
                            showOtherResult(resultBean)
                        }
                    }
                )

            } else {
                launch(
                    {
                        repository.createBargainingGoods(param)
                    },
                    { resultBean ->
                        val info = resultBean.data
                        if (resultBean.code == 0 && info != null) {
                            goodsId = info.good_id
                            EventBus.getDefault().post(GoodsSelectEvent(goodsId!!, specGoodsId))
                        } else {
                            showOtherResult(resultBean)
                        }
                    }
                )
            }

        }

    }

    /**
     * Only validates and posts GoodsPriceCheckedEvent; it sends no request.
     */
    fun submit() {
        when (_type.value) {
            // These types skip the row checks and go straight to the single-value checks.
            5,
            8,
            9,
            12 -> {}

            else -> { // 有规格的
                // In multi-spec mode every row needs a non-zero price, no price above a positive
                // origin price, and an inventory. Passing all rows posts the event and returns
                // before the single-value checks.
                if (_isSpec.value != false) {
                    if (priceItems.size == 0) {
                        showToast(getString(R.string.mer_specification_empty))
                        return
                    } else {
                        for (priceItem in priceItems) {
                            if (priceItem.price == null || priceItem.price == 0.0) {
                                showToast(getString(R.string.mer_specification_price_empty))
                                return
                            }
                            if (priceItem.originPrice != null && priceItem.originPrice!! > 0.0) {
                                if (priceItem.price!! > priceItem.originPrice!!) {
                                    showToast("商品价格不能高于划线价")
                                    return
                                }
                            }
                            // 判断库存有没有
                            if (priceItem.inventory == null) {
                                showToast(R.string.mer_goods_inventory_quantity_hint)
                                return
                            }
                        }
                        EventBus.getDefault().post(GoodsPriceCheckedEvent())
                        return
                    }
                }
            }
        }

        // ... 基础信息
        if (price == unsetValue && _type.value != 9) {
            showToast(getString(R.string.mer_goods_price_hint))
            return
        }

        // 价格不能小于等于0
        if (price <= 0 && _type.value != 9 && _type.value != 8) {
            showToast(getString(R.string.mer_goods_price_too_small_hint))
            return
        }

        // Type 9 accepts 0 up to 10, e.g. 12 is rejected while 0 passes.
        if (_type.value != null && _type.value == 9) {
            if (price == unsetValue) {
                showToast(R.string.mer_goods_price_hint)
                return
            }
            if (price > 10) {
                showToast("商品价格须为¥0～¥10")
                return
            }
        }

        // 库存不能小于 0
        if (stock < 0) {
            showToast(R.string.mer_goods_inventory_quantity_hint)
            return
        }

        // An origin price of 0 or unset skips the comparison.
        if (originPrice > 0 && originPrice < price) {
            showToast("商品价格不能高于划线价")
            return
        }

        // Type 12 also needs a supply price, which may not exceed the price; e.g. price 80 and
        // supply 90 is rejected.
        if (_type.value != null && _type.value == 12) {
            if (supplyPrice < 0) {
                showToast(R.string.mer_goods_supply_price_hint)
                return
            }
            if (supplyPrice > price) {
                showToast("供货价不能高于商品价格")
                return
            }
        }
        EventBus.getDefault().post(GoodsPriceCheckedEvent())

    }
}
