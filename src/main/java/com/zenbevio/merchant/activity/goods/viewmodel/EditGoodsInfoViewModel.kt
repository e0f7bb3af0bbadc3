/*
 * Backs a goods basic-info edit form. Each form field lives in its own LiveData, and the values
 * are seeded from a Bundle: either an existing GoodsInfoBean, or per-type defaults plus values
 * cached earlier for the same user and goods id. Each setter writes its field to that cache so a
 * later screen can restore it. Pictures and the video are uploaded through UploadRepository, and
 * the returned server paths are written into the shared picture list. submit validates the form
 * and raises submitEvent. postGoods turns the same fields into a GoodsBasicInfoEvent on EventBus.
 * onCreate must run before anything that reads the picture list, because those reads use !!.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import app.api.upload.UploadRepository
import com.zenbevio.calendarview.CalendarDate
import app.event.GoodsBasicInfoEvent
import app.util.CacheManager
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsBasicInfoBean
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.ModuleProfit
import com.zenbevio.merchant.bean.SelectGoodsPicBean
import com.zenbevio.merchant.bean.Sub
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class EditGoodsInfoViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Cache keys. Each setter writes under one of these keys. loadSavedState reads back the
     * delivery, category and area keys, and initFromBundle reads the three percentage keys only
     * for goods that are not of type 5, 8, 9 or 10.
     */
    private val categoryKey = "sp_goods_category"
    private val profitPercentKey = "sp_comprehensive"
    private val sharePercentKey = "sp_commission"
    private val yellowScallopKey = "sp_deduction"
    private val expressEnabledKey = "sp_select_express"
    private val expressFeeKey = "sp_express_free"
    private val notAllowAreaKey = "sp_not_shipped_address"
    private val selfMentionEnabledKey = "sp_select_self_mention"
    private val selfMentionAddressKey = "sp_self_mention_address"
    /**
     * Caps the real pictures at five. getRemainingPicSlots subtracts type 3 items from it, and
     * applyGoodsInfo drops the type 1 slot when exactly this many pictures arrive.
     */
    private val maxPicCount = 5

    /**
     * Stays 0 when the bundle has no id. It is part of the cache name, so a new goods item and
     * each existing one get separate caches.
     */
    var goodsId = 0
        private set

    private val repository: UploadRepository = UploadRepository()

    private val typeLive = MutableLiveData(1)
    val type: LiveData<Int> get() = typeLive

    /**
     * Kept apart from goodsNameLive. setGoodsName updates only this field, goodsNameLive is only
     * filled by applyGoodsInfo, and submit validates this field.
     */
    private var goodsName: String = ""
    val goodsNameLive: MutableLiveData<String> = MutableLiveData()

    private val categoryLive: MutableLiveData<Sub> = MutableLiveData()
    val category: LiveData<Sub> get() = categoryLive

    private val dateRangeLive: MutableLiveData<Pair<CalendarDate, CalendarDate>> =
        MutableLiveData<Pair<CalendarDate, CalendarDate>>()
    val dateRange: LiveData<Pair<CalendarDate, CalendarDate>> get() = dateRangeLive

    private val profitPercentLive: MutableLiveData<Double> = MutableLiveData(3.0)
    val profitPercent: LiveData<Double> get() = profitPercentLive

    private val sharePercentLive: MutableLiveData<Int> = MutableLiveData(1)
    val sharePercent: LiveData<Int> get() = sharePercentLive

    private val yellowScallopLive: MutableLiveData<Int> = MutableLiveData(0)
    val yellowScallop: LiveData<Int> get() = yellowScallopLive

    private val expressFeeLive: MutableLiveData<Int> = MutableLiveData(0)
    val expressFee: LiveData<Int> get() = expressFeeLive

    private val expressEnabledLive: MutableLiveData<Boolean> = MutableLiveData(false)
    val expressEnabled: LiveData<Boolean> get() = expressEnabledLive

    private val notAllowAreaLive: MutableLiveData<List<String>> = MutableLiveData()
    val notAllowArea: LiveData<List<String>> get() = notAllowAreaLive

    private val selfMentionLive: MutableLiveData<Boolean> = MutableLiveData(false)
    val selfMention: LiveData<Boolean> get() = selfMentionLive

    private val selfMentionAddressLive: MutableLiveData<AddressBean> = MutableLiveData()
    val selfMentionAddress: LiveData<AddressBean> get() = selfMentionAddressLive

    /**
     * One list of picture slots, picture items (type 3) and the video (type 4). It is changed in
     * place, so every change is followed by reassigning the value to push it to observers.
     */
    private val picDataLive: MutableLiveData<MutableList<SelectGoodsPicBean>> = MutableLiveData()
    val picData: LiveData<MutableList<SelectGoodsPicBean>> get() = picDataLive

    private val submitEventLive = MutableLiveData<Boolean>()
    val submitEvent: LiveData<Boolean> get() = submitEventLive
    private val profitLive = MutableLiveData<ModuleProfit>()
    val profit: LiveData<ModuleProfit> get() = profitLive

    /**
     * Emits the video path whenever an upload progress, success or failure callback changes that
     * video item, so the view can refresh that one entry.
     */
    val uploadPathLive = MutableLiveData<String>()

    /**
     * Seeds the two empty placeholder slots, types 1 and 2. Every later method indexes this list
     * with !!, so this has to run first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        val picList: MutableList<SelectGoodsPicBean> = mutableListOf()
        picList.add(SelectGoodsPicBean("", 1))
        picList.add(SelectGoodsPicBean("", 2))
        picDataLive.value = picList
    }

    /**
     * Drops the pictures and the video a previous call added, keeping only items of other types,
     * so applying a bean again does not duplicate them.
     */
    fun setGoodsInfo(data: GoodsInfoBean) {
        picDataLive.value?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.itemType == 3 || item.itemType == 4) {
                    iterator.remove()
                }
            }
        }

        applyGoodsInfo(data)
    }

    /**
     * Without a "data" bean this is a new goods item: type comes from the bundle (default 1) and
     * values from defaults, ModuleProfit and the cache. With a bean, the type and every field come
     * from the bean.
     */
    fun initFromBundle(bundle: Bundle?) {
        goodsId = bundle?.getInt("id", 0) ?: 0
        val goodsInfo = bundle?.getParcelable("data") as GoodsInfoBean?
        if (goodsInfo == null) {
            val type = bundle?.getInt("type", 1) ?: 1
            typeLive.value = type
            profitLive.value = bundle?.getParcelable("sub_data") as ModuleProfit?
            when (type) {
                // Types 5, 8, 9 and 10 skip the cached percentages and take them from ModuleProfit
                // below. Other types fall back to 3.0, 0 and 0 when nothing is cached.
                5, 8, 9, 10 -> {
                }
                else -> {
                    profitPercentLive.value =
                        getPrefs().getDouble(profitPercentKey, 3.0)
                    sharePercentLive.value = getPrefs().getInt(sharePercentKey, 0)
                    yellowScallopLive.value = getPrefs().getInt(yellowScallopKey, 0)
                }
            }
            // Activity goods default to a date range of today plus six days
            if (type == 5 || type == 8 || type == 9 || type == 10) {
                // Calendar.MONTH is zero-based, hence +1. DAY_OF_WEEK runs 1 to 7 from Sunday, so
                // -1 gives 0 to 6; a Saturday becomes week 6.
                val timeInstance = Calendar.getInstance()
                val startDate = CalendarDate().apply {
                    year = timeInstance.get(Calendar.YEAR)
                    month = timeInstance.get(Calendar.MONTH) + 1
                    week = timeInstance.get(Calendar.DAY_OF_WEEK) - 1
                    day = timeInstance.get(Calendar.DAY_OF_MONTH)
                }
                // Adding six days can roll over the month or year: day 28 of a 30-day month gives
                // day 4 of the next month with month and year updated.
                timeInstance.add(Calendar.DAY_OF_MONTH, 6)
                val endDate = CalendarDate().apply {
                    year = timeInstance.get(Calendar.YEAR)
                    month = timeInstance.get(Calendar.MONTH) + 1
                    week = timeInstance.get(Calendar.DAY_OF_WEEK) - 1
                    day = timeInstance.get(Calendar.DAY_OF_MONTH)
                }
                dateRangeLive.value = Pair(startDate, endDate)

                // The first element of each non-empty list wins, and empty or null lists keep the
                // current value. With no ModuleProfit at all, yellow scallop is forced to 100.
                val profitInfo = profitLive.value
                if (profitInfo != null) {
                    if (!profitInfo.business_percent
                            .isNullOrEmpty()
                    ) {
                        profitPercentLive.value = profitInfo.business_percent!![0]
                    }
                    if (!profitInfo.share_percent
                            .isNullOrEmpty()
                    ) {
                        sharePercentLive.value = profitInfo.share_percent!![0].toInt()
                    }
                    if (!profitInfo.yscallop_percent
                            .isNullOrEmpty()
                    ) {
                        yellowScallopLive.value = profitInfo.yscallop_percent!![0].toInt()
                    }
                } else {
                    yellowScallopLive.value = 100
                }
            }
            // Cached delivery, category and area choices are restored only on this new-goods path.
            // An existing bean overrides them in the else branch.
            loadSavedState()
        } else {
            typeLive.value = goodsInfo.type
            applyGoodsInfo(goodsInfo)
        }
    }

    /**
     * The cache name is the current user id followed directly by goodsId, so user 7 editing a new
     * goods item (id 0) uses "70".
     */
    private fun getPrefs() = CacheManager.getInstance("${Common.getInstance().id}$goodsId")

    /**
     * All reads share one try block. A failure such as malformed JSON stops the reads after it,
     * but values already set stay applied. A cached category with id 0 is ignored.
     */
    private fun loadSavedState() {
        try {
            expressEnabledLive.value = getPrefs().getBoolean(expressEnabledKey)
            selfMentionLive.value = getPrefs().getBoolean(selfMentionEnabledKey)
            expressFeeLive.value = getPrefs().getInt(expressFeeKey, 0)
            val categoryJson = getPrefs().getString(categoryKey)
            if (!TextUtils.isEmpty(categoryJson)) {
                val sub = Gson().fromJson(categoryJson, Sub::class.java)
                if (sub.id != 0){
                    categoryLive.value = sub
                }
            }
            val notAllowAreaJson = getPrefs().getString(notAllowAreaKey)
            if (!TextUtils.isEmpty(notAllowAreaJson)) {
                notAllowAreaLive.value =
                    Gson().fromJson<List<String>>(notAllowAreaJson,
                        object : TypeToken<List<String>>() {}.type)
            }
            val selfMentionAddressJson = getPrefs().getString(selfMentionAddressKey)
            if (!TextUtils.isEmpty(selfMentionAddressJson)) {
                selfMentionAddressLive.value =
                    Gson().fromJson(selfMentionAddressJson, AddressBean::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts the pictures at indices 0 to n-1, ahead of the placeholders, so they keep the bean's
     * order. path and serverPath are both the remote path, so submit treats them as already
     * uploaded. With five pictures the type 1 slot is removed, leaving five pictures plus the
     * video slot or video.
     */
    private fun applyGoodsInfo(data: GoodsInfoBean) {
        goodsName = data.name
        goodsNameLive.value = goodsName
        profitLive.value = data.profit
        categoryLive.value = Sub(data.category_id, data.category_name)
        data.pic.forEachIndexed { index, pic ->
            picDataLive.value!!.add(index,
                SelectGoodsPicBean(pic,
                    3,
                    pic))
        }
        if (data.pic.size == maxPicCount) {
            picDataLive.value!!.find { it.itemType == 1 }?.let {
                picDataLive.value!!.remove(it)
            }
        }
        if (!TextUtils.isEmpty(data.video)) {
            addVideo(data.video)
        }
        // Reassigning the same list is what notifies observers after the in-place inserts and
        // removals above.
        picDataLive.value = picDataLive.value

        // Branches on the type already set: initFromBundle sets it from the bean first, and
        // setGoodsInfo uses whatever type is current. Type 5 takes its date range from the bean
        // and fixes yellow scallop at 100; other types copy the three percentages.
        when (typeLive.value) {
            5 -> {
                applyDateRange(data)
                yellowScallopLive.value = 100
            }
            else -> {
                profitPercentLive.value = data.profit_percent
                sharePercentLive.value = data.share_percent
                yellowScallopLive.value = data.yellow_scallop_discount
            }
        }
        applyDelivery(data)
        // An empty or missing area list keeps the previous value rather than clearing it.
        if (!data.not_allow_area.isNullOrEmpty()) {
            notAllowAreaLive.value = data.not_allow_area
        }
    }

    /**
     * Delivery code "1" is express, with its fee, and "2" is self pickup, with an address built
     * from the bean's fields; any other code is ignored. The fee and address are set at once, but
     * each enabled flag is set in a coroutine after a 200 ms delay on the main thread, so
     * observers see them last.
     */
    private fun applyDelivery(data: GoodsInfoBean) {
        data.express_ways.forEach {
            when (it) {
                "2" -> {
                    viewModelScope.launch {
                        delay(200)
                        withContext(Dispatchers.Main) {
                            selfMentionLive.value = true
                        }
                    }
                    selfMentionAddressLive.value = AddressBean(data.self_pick_address_address,
                        data.self_pick_address_id,
                        data.self_pick_address_area,
                        0,
                        data.self_pick_address_name,
                        data.self_pick_address_phone,
                        null,
                        null,
                        null,
                        0)
                }
                "1" -> {
                    viewModelScope.launch {
                        delay(200)
                        withContext(Dispatchers.Main) {
                            expressEnabledLive.value = true
                        }
                    }
                    expressFeeLive.value = data.express_fee
                }
            }
        }
    }

    /**
     * start_time and end_time are in seconds, multiplied by 1000 for milliseconds. Both are
     * dereferenced with !!, so a type 5 bean without them throws.
     */
    private fun applyDateRange(data: GoodsInfoBean) {
        val startDate = Calendar.getInstance().apply {
            timeInMillis = data.start_time!! * 1000
        }
        val startCalendarDate = CalendarDate().apply {
            year = startDate.get(Calendar.YEAR)
            month = startDate.get(Calendar.MONTH) + 1
            week = startDate.get(Calendar.DAY_OF_WEEK) - 1
            day = startDate.get(Calendar.DAY_OF_MONTH)
        }

        val endDate = Calendar.getInstance().apply {
            timeInMillis = data.end_time!! * 1000
        }
        val endCalendarDate = CalendarDate().apply {
            year = endDate.get(Calendar.YEAR)
            month = endDate.get(Calendar.MONTH) + 1
            week = endDate.get(Calendar.DAY_OF_WEEK) - 1
            day = endDate.get(Calendar.DAY_OF_MONTH)
        }

        dateRangeLive.value = Pair(startCalendarDate, endCalendarDate)
    }

    /**
     * Does not write to the cache or to goodsNameLive.
     */
    fun setGoodsName(goodsName: String) {
        this.goodsName = goodsName
    }

    /**
     * These setters update the LiveData and persist the value under its key, so initFromBundle or
     * loadSavedState can restore it for the same user and goodsId.
     */
    fun setProfitPercent(percent: Double) {
        profitPercentLive.value = percent
        getPrefs().putDouble(profitPercentKey, percent)
    }

    fun setSharePercent(percent: Int) {
        sharePercentLive.value = percent
        getPrefs().putInt(sharePercentKey, percent)
    }

    fun setExpressFee(fee: Int) {
        expressFeeLive.value = fee
        getPrefs().putInt(expressFeeKey, fee)
    }

    /**
     * Counts only type 3 items, so the video never uses a picture slot. Three pictures leave 2.
     */
    fun getRemainingPicSlots(): Int = maxPicCount - picDataLive.value!!.filter {
        it.itemType == 3
    }.size

    /**
     * Runs its checks in order, and the first failure shows a toast and returns. Success only sets
     * submitEvent; this method does not post anything.
     */
    fun submit() {
        if (TextUtils.isEmpty(goodsName)) {
            showToast(getString(R.string.mer_input_goods_title_empty_hint))
            return
        }
        if (categoryLive.value == null) {
            showToast(getString(R.string.mer_select_goods_category_hint))
            return
        }
        val pics = picDataLive.value
        // Placeholder slots count toward the size and a video takes the video slot's place, so
        // at least one real picture is needed: two slots plus one picture gives 3.
        if (pics == null || pics.size < 3) {
            showToast(getString(R.string.mer_pic_video_hint))
            return
        }
        if (expressEnabledLive.value != true && selfMentionLive.value != true) {
            showToast(getString(R.string.mer_delivery_method_empty_hint))
            return
        }
        if (selfMentionLive.value == true && selfMentionAddressLive.value == null) {
            showToast(getString(R.string.ec_select_self_mention_address_hint))
            return
        }
        // Any picture or video still without a server path blocks submit. Placeholder slots are
        // neither type 3 nor 4, so their empty paths are ignored.
        pics.forEach {
            if (TextUtils.isEmpty(it.serverPath)) {
                if (it.itemType == 3) {
                    showToast("请等待图片上传完成")
                    return
                }
                if (it.itemType == 4) {
                    showToast("请等待视频上传完成")
                    return
                }
            }
        }
        submitEventLive.value = true
    }

    /**
     * The !! reads of category and the picture list depend on the checks in submit having passed.
     * The express fee is sent as a string, self pickup sends the address id, and the percentages
     * go out for every type except 5, 8 and 9.
     */
    fun postGoods() {
        val basicInfoBean = GoodsBasicInfoBean(goodsName, categoryLive.value!!.id, picDataLive.value!!, ArrayList())
        if (expressEnabledLive.value == true) {
            basicInfoBean.express_ways.add("1")
            basicInfoBean.express_fee = expressFeeLive.value!!.toString()
            basicInfoBean.not_allow_area = notAllowAreaLive.value
        }

        if (selfMentionLive.value == true) {
            basicInfoBean.express_ways.add("2")
            basicInfoBean.self_pick_address = selfMentionAddressLive.value!!.address_id
        }

        when (typeLive.value) {
            5, 8, 9 -> {
            }
            else -> {
                basicInfoBean.profit_percent = profitPercentLive.value!!.toString()
                basicInfoBean.share_percent = sharePercentLive.value!!
                basicInfoBean.yellow_scallop_discount = yellowScallopLive.value!!
            }
        }

        EventBus.getDefault().post(GoodsBasicInfoEvent(basicInfoBean))
    }

    /**
     * Sets the range without caching it, unlike the other setters.
     */
    fun setDateRange(start: CalendarDate, end: CalendarDate) {
        dateRangeLive.value = Pair(start, end)
    }

    fun setYellowScallop(value: Int) {
        yellowScallopLive.value = value
        getPrefs().putInt(yellowScallopKey, value)
    }

    /**
     * Stored as JSON, which loadSavedState parses back into Sub.
     */
    fun setCategory(item: Sub) {
        categoryLive.value = item
        getPrefs().putString(categoryKey, Gson().toJson(item))
    }


    /**
     * Collects the local paths of pictures that still have no server path and uploads them as one
     * batch. Nothing is sent when there are none.
     */
    fun uploadPendingPictures() {
        val unUploads = picDataLive.value!!.filter {
            it.itemType == 3 && TextUtils.isEmpty(it.serverPath)
        }.map {
            it.path
        }
        if (unUploads.isNotEmpty()) {
            uploadPictures(unUploads)
        }
    }

    /**
     * Results are expected in the same order as paths. The response is ignored unless code is 0
     * and data is non-null. If fewer results come back than paths, the later pictures keep an
     * empty serverPath, but matching still advances. Example: paths [a, b] and list [a, x, b]
     * match a at 0, then search from 1 and find b at 2. A path that is not found leaves
     * currentIndex unchanged.
     */
    private fun uploadPictures(paths: List<String>) {
        var currentIndex = 0

        launch({
            repository.uploadMultipleFiles(paths)
        }, { result ->
            result.data?.takeIf { result.code == 0 }?.let {
                // Paths are matched in order, so each search resumes after the previous match
                paths.forEachIndexed { index, path ->
                    for (j in currentIndex until picDataLive.value!!.size) {
                        if (picDataLive.value!![j].path == path) {
                            if (index < it.size) {
                                picDataLive.value!![j].serverPath = it[index]
                            }
                            currentIndex = j + 1
                            break
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces a trailing type 2 slot with the video item. serverPath is set to path and status to
     * 1, so the video counts as uploaded.
     */
    private fun addVideo(path: String) {
        val lastItem = picDataLive.value!![picDataLive.value!!.size - 1]
        if (lastItem.itemType == 2) {
            picDataLive.value!!.remove(lastItem)
        }
        picDataLive.value!!.add(SelectGoodsPicBean(path,
            4,
            path,
            status = 1))
        // Extracts a frame on the IO dispatcher using the path-and-headers overload of
        // setDataSource, with an empty header map. On failure the thumbnail stays null, and the
        // retriever is released in every case.
        viewModelScope.launch {
            val videoThumbBitmap = withContext(Dispatchers.IO) {
                var videoThumbBitmap: Bitmap? = null
                val media = MediaMetadataRetriever()
                try {
                    val map: HashMap<String, String> = HashMap()
                    media.setDataSource(path, map)
                    videoThumbBitmap = media.frameAtTime
                } catch (e: Exception) {
                } finally {
                    media.release()
                }
                videoThumbBitmap
            }
            // The list may change during extraction, so the bitmap is attached only if the last
            // item is still this video.
            withContext(Dispatchers.Main) {
                val item = picDataLive.value!![picDataLive.value!!.size - 1]
                if (item.itemType == 4 && item.serverPath == path) {
                    item.bitmap = videoThumbBitmap
                }
                picDataLive.value = picDataLive.value
            }
        }
    }

    /**
     * Persists the flag so loadSavedState restores it for a new goods item.
     */
    fun setSelfMention(enabled: Boolean) {
        selfMentionLive.value = enabled
        getPrefs().putBoolean(selfMentionEnabledKey, enabled)
    }

    fun setExpressEnabled(enabled: Boolean) {
        expressEnabledLive.value = enabled
        getPrefs().putBoolean(expressEnabledKey, enabled)
    }

    /**
     * Stored as a JSON string list, matching the TypeToken that loadSavedState uses.
     */
    fun setNotAllowArea(areas: List<String>) {
        notAllowAreaLive.value = areas
        getPrefs().putString(notAllowAreaKey, Gson().toJson(areas))
    }

    fun setSelfMentionAddress(address: AddressBean) {
        selfMentionAddressLive.value = address
        getPrefs().putString(selfMentionAddressKey, Gson().toJson(address))
    }

    /**
     * Progress callbacks are moved to the main thread. Each loop looks only at the first type 4
     * item and breaks after it, whether or not the path matched. Status is set to 0 while
     * progressing, 1 on success with the first returned path, and 2 on failure.
     */
    fun uploadVideo(path: String) {
        launch({
            repository.uploadFileWithProgress(path) {
                viewModelScope.launch(Dispatchers.Main) {
                    for (item in picDataLive.value!!) {
                        if (item.itemType != 4) {
                            continue
                        }
                        if (path == item.path) {
                            item.status = 0
                            item.progress = it
                            uploadPathLive.value = path
                        }
                        break
                    }
                }
            }
        }, {
            val data = it.data
            if (it.code == 0 && !data.isNullOrEmpty()) {
                picDataLive.value!!.find { it.itemType == 4 }?.let {
                    if (path == it.path) {
                        it.serverPath = data[0]
                        it.status = 1
                        uploadPathLive.value = path
                    }
                }
            }
        }, {
            for (item in picDataLive.value!!) {
                if (item.itemType != 4) {
                    continue
                }
                if (path == item.path) {
                    item.status = 2
                    uploadPathLive.value = path
                }
                break
            }
        })
    }
}
