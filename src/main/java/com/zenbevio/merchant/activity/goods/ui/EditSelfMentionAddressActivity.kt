/*
 * Lets the merchant create or edit a self-pickup address. The view model is seeded from the
 * launching intent, and its data LiveData fills the name, phone, area and address fields. The save
 * button or the back-press dialog reads those fields back and hands them to the view model. The
 * area field is filled only through an AreaPicker, which is created in initView and released in
 * onDestroy.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.annotation.SuppressLint
import android.text.InputFilter
import android.view.View
import androidx.lifecycle.Observer
import app.address.picker.AreaPicker
import app.dialog.CommonHintDialog2
import app.text.filter.NewlineStripFilter
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.viewmodel.EditSelfMentionAddressViewModel
import kotlinx.android.synthetic.main.mer_activity_edit_self_mention_address.*

/**
 *
    * @Description     新增/编辑自提地址页面
 */
class EditSelfMentionAddressActivity: BaseActivity<EditSelfMentionAddressViewModel>(), View.OnClickListener {

    // The nullable type forces every use through ?., so if it is null the view model calls are
    // silently skipped.
    override val viewModel: EditSelfMentionAddressViewModel? by lazy {
        createViewModel(this, modelClass = EditSelfMentionAddressViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_edit_self_mention_address
    }

    override fun initView() {
        super.initView()

        showWhiteStatusBar()
        // Must run before the title check below: a null data value after loading from the intent
        // means a new address, and a non-null one means editing.
        viewModel?.initFromIntent(intent)
        title_bar.setGradientBackground()
        // The lateinit field is assigned only here, but initListener and onDestroy read it, so
        // reaching them before initView throws UninitializedPropertyAccessException.
        areaPicker = AreaPicker(this)
        if (viewModel?.data?.value == null) {
            title_bar.setTitle(getString(R.string.mer_new_self_mention_address))
        } else {
            title_bar.setTitle(getString(R.string.mer_edit_self_mention_address))
        }
    }

    override fun initListener() {
        super.initListener()
        tv_area.setOnSingleClickListener(this)
        tv_save_address.setOnSingleClickListener(this)
        areaPicker.setAreaListener(object : AreaPicker.AreaListener{
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(
                province: String,
                city: String,
                area: String,
                provinceZipCode: String?,
                cityZipCode: String?,
                areaZipCode: String?
            ) {

                // Names are joined with no separator, so "A", "B" and "C" become "ABC". The zip
                // codes are ignored, and this joined text is what later gets sent as the area.
                tv_area.text = province + city + area
            }
        })
        // Assigning a new array replaces any filters declared for this field in the layout.
        et_address.filters = arrayOf<InputFilter>(NewlineStripFilter())
    }

    override fun listenerViewModel() {

        viewModel?.data?.observe(this, object : Observer<AddressBean> {
            override fun onChanged(bean: AddressBean?) {
                // A null value leaves the fields unchanged. After each setText the cursor is moved
                // to the end, so typing continues after the loaded text.
                if (bean != null) {
                    et_name.setText(bean.name)
                    et_name.setSelectionEnd()
                    et_phone.setText(bean.phone)
                    et_phone.setSelectionEnd()
                    tv_area.text = bean.area
                    et_address.setText(bean.address)
                    et_address.setSelectionEnd()
                }
            }

        })
    }

    private lateinit var areaPicker: AreaPicker

    // super is not called, so back never closes the page directly. Only the negative button calls
    // finish; the positive branch saves without finishing here.
    override fun onBackPressed() {
        CommonHintDialog2.newBuilder<String>(this)
            .setContent(getString(R.string.ec_save_address_hint))
            .setPositiveText(getString(R.string.ec_save))
            .setNegativeText(getString(R.string.ec_not_save))
            .setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickPositive(value: String?) {
                    viewModel?.apply {
                        // Name, phone and address are trimmed, but the area is taken exactly as
                        // displayed. This branch passes them to saveAddress, while the save button
                        // passes the same reads to commitAddress.
                        val name = et_name.getInputText().trim()
                        val phone = et_phone.getInputText().trim()
                        val area = tv_area.text.toString()
                        val address = et_address.getInputText().trim()

                        saveAddress(name, phone, area, address)
                    }

                }

                override fun onClickNegative() {
                    finish()
                }
            })
            .build()
            .show()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_area -> {
                // The keyboard is closed through the address field's window token before the
                // picker opens.
                hideKeyboard(this, et_address.windowToken)
                areaPicker.show(v)
            }

            R.id.tv_save_address -> {
                viewModel?.apply {
                    val name = et_name.getInputText().trim()
                    val phone = et_phone.getInputText().trim()
                    val area = tv_area.text.toString()
                    val address = et_address.getInputText().trim()

                    commitAddress(name, phone, area, address)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the picker's creation in initView.
        areaPicker.release()
    }

}
