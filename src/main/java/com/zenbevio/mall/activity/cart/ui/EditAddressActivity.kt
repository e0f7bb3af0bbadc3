/*
 * Edits a shipping address. The view model reads any existing address from the launching intent
 * and publishes it through data, which prefills the fields and the three region codes. The area
 * picker can later overwrite the area text and those codes, and the save button passes the trimmed
 * inputs and codes to the view model. areaPicker is created in initView and used in initListener
 * and onDestroy, so initView must run before the other two.
 */
package com.zenbevio.mall.activity.cart.ui

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import app.address.picker.AreaPicker
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.viewmodel.EditAddressViewModel
import kotlinx.android.synthetic.main.mall_activity_edit_address.*

class EditAddressActivity : BaseActivity<EditAddressViewModel>(), View.OnClickListener {
    // Codes start empty and are replaced either by the loaded address or by the picker. Both
    // sources may supply null, which onClick turns back into an empty string.
    private var provinceCode: String? = ""
    private var cityCode: String? = ""
    private var areaCode: String? = ""

    private lateinit var areaPicker: AreaPicker

    override val viewModel: EditAddressViewModel? by lazy {
        createViewModel(this, clazz = EditAddressViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_edit_address
    }

    override fun initListener() {
        super.initListener()
        tv_area.setOnSingleClickListener(this)
        tv_save_address.setOnSingleClickListener(this)
        areaPicker.setOnAreaSelectedListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(
                province: String,
                city: String,
                area: String,
                provinceCode: String?,
                cityCode: String?,
                areaCode: String?
            ) {
                // The names are joined with no separator, so province "A", city "B" and area "C"
                // show as "ABC". This displayed text is what gets saved as the area.
                tv_area.text = province + city + area
                this@EditAddressActivity.provinceCode = provinceCode
                this@EditAddressActivity.cityCode = cityCode
                this@EditAddressActivity.areaCode = areaCode
            }
        })
    }

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        // The address read here arrives later through the data observer in listenerViewModel.
        viewModel?.loadAddressFromIntent(intent)
        title_bar.setGradientBackground()
        areaPicker = AreaPicker(this)
    }

    override fun listenerViewModel() {
        viewModel?.data?.observe(this, Observer {
            it?.let {
                et_name.setText(it.name)
                et_phone.setText(it.phone)
                tv_area.text = it.area
                et_address.setText(it.address)
                provinceCode = it.province_code
                cityCode = it.city_code
                areaCode = it.area_code
                // This moves each cursor to the end of its text. setSelection throws if the index
                // is past the length of the text actually held, so a failure is only logged and
                // the form stays usable.
                try {
                    et_name.setSelection(it.name?.length ?: 0)
                    et_phone.setSelection(it.phone?.length ?: 0)
                    et_address.setSelection(it.address?.length ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_area -> {
                // The keyboard is closed first so the picker anchored on the tapped view is not
                // covered by it.
                hideKeyboard(this@EditAddressActivity, et_address.windowToken)
                areaPicker.show(v)
            }
            R.id.tv_save_address -> {
                // Name, phone and detail are trimmed, but the area is sent exactly as displayed.
                // Null codes are sent as empty strings.
                viewModel?.saveAddress(
                    et_name.getInputText().trim(),
                    et_phone.getInputText().trim(),
                    tv_area.text.toString(),
                    et_address.getInputText().trim(),
                    provinceCode.orEmpty(),
                    cityCode.orEmpty(),
                    areaCode.orEmpty()
                )
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The picker is released together with the screen that created it.
        areaPicker.release()
    }
}
