/*
 * Lets the user pick a province, then a city, then an area in town mode, and finally a service
 * center, and returns the chosen center's id and name to the caller as an activity result. Each
 * row's click asks the view model to load its list, using the code chosen one level up. The
 * matching LiveData observer copies that list into a names list and opens a picker dialog. A
 * selection stores that level's code, and choosing a higher level clears every level below it. The
 * confirm button checks the chain in order before finishing, asking for confirmation first when
 * the intent type is 100 or 101.
 */
package com.zenbevio.travels.activity.auth.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.auth.viewmodel.ServiceCenterViewModel
import com.zenbevio.travels.bean.ProvinceBeasn
import com.zenbevio.travels.bean.SelectServiceCenterBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.tra_activity_service_center.*

@Route(path = "/tra/service")
class ServiceCenterActivity : BaseActivity<ServiceCenterViewModel>() {

    // Each names list holds the entries of the list below it in the same order, so a picker
    // position indexes both. That is how a picked name is turned back into its code or id.
    private val provinceNames: MutableList<String> = mutableListOf()
    private var provinces: List<ProvinceBeasn> = mutableListOf()
    private val cityNames: MutableList<String> = mutableListOf()
    private var cities: List<ProvinceBeasn> = mutableListOf()
    private val areaNames: MutableList<String> = mutableListOf()
    private var areas: List<ProvinceBeasn> = mutableListOf()
    private val serviceCenterNames: MutableList<String> = mutableListOf()
    private var serviceCenters: List<SelectServiceCenterBean> = mutableListOf()
    // An empty code means that level has not been chosen yet. Every click handler and the confirm
    // button test these codes in province, city, area order.
    private var provinceCode = ""
    private var cityCode = ""
    private var areaCode = ""
    // A value of -1 means no service center is chosen. Any change at the province, city or area
    // level sets it back to -1, so confirm refuses until a center is picked again.
    private var serviceCenterId = -1
    // Set once in initView according to townMode. It serves as the row's placeholder text, as the
    // title of the service center picker and as the toast shown when confirm finds no center.
    private var serviceCenterLabel = ""

    private lateinit var provincePicker: AddressPickerDialog
    // Holds whichever city, area or service center dialog was built last. Each show method assigns
    // it before calling showAt, so it is never read uninitialised.
    private lateinit var currentPicker: AddressPickerDialog

    // Created once, on first access.
    override val viewModel: ServiceCenterViewModel? by lazy {
        createViewModel(this, clazz = ServiceCenterViewModel::class.java)
    }

    private fun showAreaPicker() {
        currentPicker = AddressPickerDialog(
            this,
            resources.getString(R.string.tra_select_province),
            areaNames
        )

        currentPicker.setListener(object : AddressSelectListener {
            // position is the index in areaNames. For example, picking the third entry gives
            // 2, and the code is read from areas[2].
            override fun onSecondLevelChanged(name: String?, position: Int, mode: Int) {
                tv_select_area.text = name
                areaCode = areas[position].cri_code
                // A new area can have different service centers, so the earlier center choice is
                // dropped and the row shows its placeholder again.
                serviceCenterId = -1
                tv_select_service_center.text = serviceCenterLabel
            }
        }, 0)
        currentPicker.showAt(tv_select_area)
    }

    private fun showCityPicker() {
        currentPicker = AddressPickerDialog(
            this,
            resources.getString(R.string.tra_select_province),
            cityNames
        )

        currentPicker.setListener(object : AddressSelectListener {
            override fun onSecondLevelChanged(name: String?, position: Int, mode: Int) {
                tv_select_city.text = name
                // The position indexes cities, which the cities observer filled in the same order
                // as cityNames.
                cityCode = cities[position].cri_code
                serviceCenterId = -1
                // The chosen area belongs to the old city, so it is cleared along with the service
                // center.
                areaCode = ""
                tv_select_service_center.text = serviceCenterLabel
                tv_select_area.text = getString(R.string.tra_select_area_sub)
            }
        }, 0)
        currentPicker.showAt(tv_select_city)
    }

    private fun showServiceCenterPicker() {
        currentPicker = AddressPickerDialog(
            this,
            serviceCenterLabel,
            serviceCenterNames
        )

        currentPicker.setListener(object : AddressSelectListener {
            override fun onSecondLevelChanged(name: String?, position: Int, mode: Int) {
                tv_select_service_center.text = name
                // This relies on serviceCenterNames having been built from serviceCenters in the
                // same order, in the serviceCenters observer.
                serviceCenterId = serviceCenters[position].id
            }
        }, 0)
        currentPicker.showAt(tv_select_service_center)
    }

    override fun getContentLayoutId() = R.layout.tra_activity_service_center

    override fun initListener() {
        super.initListener()
        tv_select_province.setOnClickListener {
            // Ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                // The timestamp is stored only when a click is accepted. For clicks at 0, 400 and
                // 700 ms, the one at 400 is ignored and the one at 700 passes, because 700 - 0 >
                // 600.
                setLastClickTime(it, System.currentTimeMillis())
                // The dialog lists whatever provinceNames holds at click time. Nothing here loads
                // provinces, so the list stays empty until the provinces observer has run.
                provincePicker = AddressPickerDialog(
                    this,
                    this.resources.getString(R.string.tra_select_province),
                    provinceNames
                )

                provincePicker.setListener(object : AddressSelectListener {
                    override fun onSecondLevelChanged(
                        province: String?,
                        position: Int,
                        mode: Int
                    ) {
                        tv_select_province.text = province
                        provinceCode = provinces[position].cri_code
                        // Everything below the province depends on it. Clearing the codes stops a
                        // city or area from an earlier province from passing the checks in the
                        // confirm handler.
                        cityNames.clear()
                        serviceCenterNames.clear()
                        serviceCenterId = -1
                        cityCode = ""
                        areaCode = ""
                        tv_select_city.setText(R.string.tra_select_area)
                        tv_select_service_center.text = serviceCenterLabel
                        tv_select_area.text = getString(R.string.tra_select_area_sub)
                    }
                }, 0)
                provincePicker.showAt(tv_select_province)
            }
        }

        tv_select_city.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())

                if (TextUtils.isEmpty(provinceCode)) {
                    showToast(resources.getString(R.string.tra_please_select_province), 0)
                    return@setOnClickListener
                }
                // No picker opens here. The cities observer opens it once the view model publishes
                // the list.
                viewModel?.loadCities(provinceCode)
            }
        }

        tv_select_area.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                if (TextUtils.isEmpty(provinceCode)) {
                    showToast(resources.getString(R.string.tra_please_select_province), 0)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(cityCode)) {
                    showToast(resources.getString(R.string.tra_please_select_city), 0)
                    return@setOnClickListener
                }
                // The areas observer opens the picker when the result arrives.
                viewModel?.loadAreas(cityCode)
            }
        }

        tv_select_service_center.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                if (TextUtils.isEmpty(provinceCode)) {
                    showToast(resources.getString(R.string.tra_please_select_province), 0)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(cityCode)) {
                    showToast(resources.getString(R.string.tra_please_select_city), 0)
                    return@setOnClickListener
                }

                // The area is required only in town mode. Otherwise the area row stays in its
                // layout visibility and the city is enough.
                if (viewModel?.townMode!! && TextUtils.isEmpty(areaCode)) {
                    showToast(resources.getString(R.string.tra_please_select_area), 0)
                    return@setOnClickListener
                }

                // Service centers are looked up by area code in town mode and by city code
                // otherwise.
                if (viewModel?.townMode!!) {
                    viewModel?.loadServiceCenters(areaCode)
                } else {
                    viewModel?.loadServiceCenters(cityCode)
                }
            }
        }

        btn_confirm.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())

                if (TextUtils.isEmpty(provinceCode)) {
                    showToast(resources.getString(R.string.tra_please_select_province), 0)
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(cityCode)) {
                    showToast(resources.getString(R.string.tra_please_select_city), 0)
                    return@setOnClickListener
                }

                if (viewModel?.townMode!! && TextUtils.isEmpty(areaCode)) {
                    showToast(resources.getString(R.string.tra_please_select_area), 0)
                    return@setOnClickListener
                }

                // The first failing check shows its toast and stops, so the user is always told
                // about the highest missing level first.
                if (serviceCenterId == -1) {
                    showToast(serviceCenterLabel, 0)
                    return@setOnClickListener

                }

                // Intent types 100 and 101 ask for confirmation before returning the choice
                if (viewModel?.intentType == 100
                    || viewModel?.intentType == 101
                ) {

                    // The message is built from the current province, city and service center
                    // texts. The result is set only in onConfirm, and no cancel callback is
                    // passed, so cancelling leaves the screen open with nothing returned.
                    XPopup.Builder(this@ServiceCenterActivity)
                        .asConfirm(
                            "确认添加",
                            "添加后将不可修改，确定选择\n运营中心为${tv_select_province.text.toString()}${tv_select_city.text.toString()}\n${getToString(tv_select_service_center)}？",
                            getString(R.string.cancel),
                            getString(R.string.confirm_1), object : OnConfirmListener {
                                override fun onConfirm() {
                                    val data = Intent()
                                    data.putExtra("id", serviceCenterId)
                                    data.putExtra("name", getToString(tv_select_service_center))
                                    // The caller receives result code 1 with the extras "id" (the
                                    // center id) and "name" (the text from the service center
                                    // row).
                                    setResult(1, data)
                                    finish()
                                }
                            }, null, false, R.layout._xpopup_center_impl_confirm
                        ).run {
                            confirmTextView.setTextColor(
                                ContextCompat.getColor(
                                    this@ServiceCenterActivity,
                                    R.color.color_theme1
                                )
                            )
                            contentTextView.setTextColor(
                                ContextCompat.getColor(
                                    this@ServiceCenterActivity,
                                    R.color.color7a8087
                                )
                            )

                            cancelTextView.setTextColor(
                                ContextCompat.getColor(
                                    this@ServiceCenterActivity,
                                    R.color.color_text_dark_gray
                                )
                            )
                            show()
                        }
                } else {
                    // Every other intent type returns the same extras and result code at once,
                    // without a dialog.
                    val data = Intent()
                    data.putExtra("id", serviceCenterId)
                    data.putExtra("name", getToString(tv_select_service_center))
                    setResult(1, data)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        title_bar.setGradientBackground()
        // receiveIntent runs before townMode is first read below, so the mode check sees the state
        // after the intent has been handled.
        viewModel?.receiveIntent(intent)

        // In town mode the area row and its divider are shown, and the service center label uses
        // the string for that mode.
        if (viewModel?.townMode!!) {
            tv_select_area.visibility = View.VISIBLE
            v_area_line.visibility = View.VISIBLE
            serviceCenterLabel = getString(R.string.tra_select_service_center)
        } else {
            serviceCenterLabel = getString(R.string.tra_select_service_center_2)
        }

        tv_select_service_center.text = serviceCenterLabel
    }

    override fun listenerViewModel() {
        // Unlike the other observers, this one only fills the lists and opens no picker. The
        // province list is shown later, when the user taps the province row.
        viewModel?.provinces?.observe(this, Observer {
            if (it != null) {
                provinces = it
                provinceNames.clear()
                for (p in it) {
                    provinceNames.add(p.cri_name)
                }
            }
        })

        // The list is replaced, not appended to. After a second city load, positions still match
        // the latest cities, and a null value leaves the old list untouched.
        viewModel?.cities?.observe(this, Observer {
            if (it != null) {
                cities = it
                cityNames.clear()
                for (p in it) {
                    cityNames.add(p.cri_name)
                }
                showCityPicker()
            }
        })

        viewModel?.areas?.observe(this, Observer {
            if (it != null) {
                areas = it
                areaNames.clear()
                for (p in it) {
                    areaNames.add(p.cri_name)
                }
                showAreaPicker()
            }
        })

        // Each emitted list rebuilds the names from center_name and opens the picker right away,
        // so every load triggered by the row's click ends in a dialog.
        viewModel?.serviceCenters?.observe(this, Observer {
            if (it != null) {
                serviceCenters = it
                serviceCenterNames.clear()
                for (p in it) {
                    serviceCenterNames.add(p.center_name)
                }
                showServiceCenterPicker()
            }
        })
    }
}
