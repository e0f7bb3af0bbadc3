/*
 * Loads a province, city and district tree from the bundled asset province.json in a coroutine,
 * flattens it into parallel name and zip-code lists, and hands those lists to an
 * AddressPickerDialog. Loading starts as soon as the picker is constructed. currentLevel tracks
 * progress, so show() opens the dialog only once loading has ended and shows a toast before that.
 * When the user completes a choice, the dialog callback forwards all six values to the registered
 * AreaListener and then records the names in province, city and area. release() dismisses the
 * dialog and drops the activity reference.
 */
package app.address.picker

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.util.ToastUtils
import com.zenbevio.malllib.bean.AreaJsonBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AreaPicker(activity: AppCompatActivity) {
    /**
     * 加载状态：1 读取中，2 数据为空，3 解析完成
     */
    private val provinceLevel = 1
    private val cityLevel = 2
    private val areaLevel = 3
    /**
     * -1 means loading has not started yet. Both 2 (empty or unreadable asset) and 3 (parsed) pass
     * the check in show(), because it only tests for a value above 1.
     */
    private var currentLevel: Int = -1

    /**
     * Provinces are indexed by i. cityNames[i] lists the cities of province i, and
     * districtNames[i][j] lists the districts of city j in that province. Each zip-code list
     * mirrors its name list index for index.
     */
    private val provinceNames = mutableListOf<String>()
    private val provinceZipCodes = mutableListOf<String>()
    private val cityNames = mutableListOf<MutableList<String>>()
    private val cityZipCodes = mutableListOf<MutableList<String>>()
    private val districtNames = mutableListOf<MutableList<MutableList<String>>>()
    private val districtZipCodes = mutableListOf<MutableList<MutableList<String>>>()

    /** 选择的省份数据 */
    var province = ""
        private set

    /** 选择的城市数据 */
    var city = ""
        private set

    /** 选择的地区数据 */
    var area = ""
        private set


    /**
     * Nullable so that release() can drop the reference. The !! uses elsewhere assume release()
     * has not run yet.
     */
    private var activity: AppCompatActivity? = activity
    private lateinit var selectAreaDialog: AddressPickerDialog
    private var listener: AreaListener? = null

    init {
        loadAreaData()
    }

    /** 加载地区数据 */
    private fun loadAreaData() {
        // lifecycleScope ties the load to the activity's lifecycle, so the coroutine is cancelled
        // when the activity is destroyed.
        activity!!.lifecycleScope.launch {
            currentLevel = provinceLevel
            // The file is read on the IO dispatcher. Any exception is printed and leaves json
            // empty, which the blank check below treats the same as an empty file.
            val json = withContext(Dispatchers.IO) {
                var json = ""
                try {
                    val inputStream = activity!!.assets.open("province.json")
                    val br = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                    val sb = StringBuilder()
                    var line: String? = br.readLine()
                    while (line != null) {
                        // Lines are joined without separators, which only drops whitespace between
                        // JSON tokens.
                        sb.append(line)
                        line = br.readLine()
                    }
                    inputStream.close()
                    br.close()
                    json = sb.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                json
            }
            if (json.isBlank()) {
                currentLevel = cityLevel
                return@launch
            }
            // Parsing and dialog creation both run on the main thread, so the shared lists are
            // only mutated there.
            withContext(Dispatchers.Main) {
                parseAreaJson(json)
            }
            // This call only builds the dialog; show() is what displays it.
            showAreaDialog()
            currentLevel = areaLevel
        }
    }


    /** 创建地址选择弹窗 */
    private fun showAreaDialog() {
        // The guard makes repeated calls no-ops, so both the loader and show() can call this
        // without creating a second dialog or listener.
        if (!this::selectAreaDialog.isInitialized) {
            selectAreaDialog = AddressPickerDialog(
                activity!!,
                "选择所在地区",
                provinceNames,
                cityNames,
                districtNames,
                provinceZipCodes ,
                cityZipCodes,
                districtZipCodes
            )
            selectAreaDialog.setListener(object : AddressSelectListener {
                override fun onFullAddressSelected(
                    provinceName: String,
                    cityName: String,
                    districtName: String,
                    provinceZipCode: String,
                    cityZipCode: String,
                    districtZipCode: String
                ) {
                    // The listener is notified before the stored names change. Inside onSelect,
                    // the province, city and area properties therefore still hold the previous
                    // choice, which is empty strings on the first choice.
                    listener?.onSelect(
                        provinceName, cityName, districtName,provinceZipCode, cityZipCode,  districtZipCode
                    )
                    this@AreaPicker.province = provinceName
                    this@AreaPicker.city = cityName
                    this@AreaPicker.area = districtName
                }
            },0)
        }
    }

    /** 解析地区json数据 */
    private fun parseAreaJson(json: String) {
        try {
            val gson = Gson()
            val element = JsonParser().parse(json)
            val areaJsonBeans = element.asJsonArray

            // These locals shadow the fields of the same name. The fields are reached through
            // this. at the end.
            val provinceNames = mutableListOf<String>()
            val provinceCodes = mutableListOf<String>()
            // Example: an array of two provinces yields two entries in cityNames, one per
            // province. A province with no cities still gets an entry, holding an empty list.
            for (areaJson in areaJsonBeans) {
                val areaJsonBean = gson.fromJson(areaJson, AreaJsonBean::class.java)
                provinceNames.add(areaJsonBean.name)
                provinceCodes.add(areaJsonBean.zipcode)

                val cityNameList = mutableListOf<String>()
                val cityCodeList = mutableListOf<String>()

                val districtNameList = mutableListOf<MutableList<String>>()
                val districtZipCodesList = mutableListOf<MutableList<String>>()

                for (city in areaJsonBean.city) {
                    cityNameList.add(city.name)
                    cityCodeList.add(city.zipcode)
                    val districtNames = mutableListOf<String>()
                    val districtZipCodes = mutableListOf<String>()
                    for (district in city.district) {
                        districtNames.add(district.name)
                        districtZipCodes.add(district.zipcode)
                    }
                    districtNameList.add(districtNames)
                    districtZipCodesList.add(districtZipCodes)
                }

                cityNames.add(cityNameList)
                cityZipCodes.add(cityCodeList)
                districtNames.add(districtNameList)
                districtZipCodes.add(districtZipCodesList)
            }


            // Province names and codes reach the fields only after every entry has parsed. City
            // and district lists, by contrast, are appended province by province inside the loop.
            this.provinceNames.addAll(provinceNames)
            this.provinceZipCodes.addAll(provinceCodes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setListener(listener: AreaListener) {
        this.listener = listener
    }

    /**
     * Both aliases forward to setListener, so only the last listener set through any of them is
     * kept.
     */
    fun setAreaListener(listener: AreaListener) = setListener(listener)

    fun setOnAreaSelectedListener(listener: AreaListener) = setListener(listener)

    fun showPicker(v: View) = show(v)

    fun destroy() = release()

    /** 显示地址选择弹窗 */
    fun show(v: View) {
        // Before loading finishes, currentLevel is -1 or 1 and only a toast appears. Otherwise the
        // dialog is built if needed and shown anchored to v.
        if (currentLevel > provinceLevel) {
            if (!this::selectAreaDialog.isInitialized) {
                showAreaDialog()
            }
            selectAreaDialog.showAt(v)
        } else {
            ToastUtils.showToast("正在解析数据...")
        }
    }

    fun release() {
        if (this::selectAreaDialog.isInitialized) {
            selectAreaDialog.dismissIfShowing()
        }
        // Clearing the reference keeps the picker from holding on to the activity after release.
        activity = null
    }

    /**
     * 地区选择回调
     */
    interface AreaListener {
        /** 选择完省市区数据后回调 */
        fun onSelect(
            provinceName: String,
            cityName: String,
            districtName: String,
            provinceZipCode: String? = null,
            cityZipCode: String? = null,
            districtZipCode: String? = null
        ) = onAreaSelected(provinceName, cityName, districtName, provinceZipCode, cityZipCode, districtZipCode)

        /** The same callback under the name some screens implement. */
        fun onAreaSelected(
            provinceName: String,
            cityName: String,
            districtName: String,
            provinceZipCode: String?,
            cityZipCode: String?,
            districtZipCode: String?
        ) {
        }
    }
}
