/*
 * Screen for adding a traveler or editing an existing one. The view model loads certificate types
 * and may receive a traveler from the intent. When one arrives, the activity fills the form with
 * it and offers deletion. Certificate names from the observed list feed the picker dialog, and the
 * picked row's index selects the certificate type kept in cardType. Saving passes the field texts
 * and cardType to the view model, but only when the consent box is checked.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.text.InputFilter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import app.common.dialog.TwoButtonDialog
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.CertificateBean
import com.zenbevio.travels.consumptionManager.viewmodel.TravelerViewModel

/**
 * Description: 添加和编辑出行人
 */
class TravelerEditActivity: BaseActivity<TravelerViewModel>() {
    /**
     * Picker labels, kept in the same order as certificates so a picked index maps to the right
     * entry; each emission appends to it without clearing.
     */
    private val cardTypeNames: MutableList<String> = arrayListOf()
    private var certificates: List<CertificateBean> = arrayListOf()
    /**
     * Certificate type code sent on save; stays empty until a traveler is loaded or a type is
     * picked.
     */
    private var cardType =""
    /**
     * A new dialog is built and assigned on every accepted click.
     */
    private lateinit var dialog: AddressPickerDialog
    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_traveler_edit
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_card_type).setOnClickListener {
            // ignore repeated clicks within 600 ms
            if(System.currentTimeMillis()- it.getLastClickTime()>600){
                it.setLastClickTime(System.currentTimeMillis())
                // Uses the name field's window token to dismiss the keyboard before the picker
                // opens.
                this@TravelerEditActivity.hideKeyboard(findViewById<EditText>(R.id.et_name).windowToken)
                dialog = AddressPickerDialog(
                    this@TravelerEditActivity,
                    "选择证件类型",
                    cardTypeNames
                )
                dialog.setListener(
                    object : AddressSelectListener {
                        override fun onSecondLevelChanged(
                            first: String?,
                            firstIndex: Int,
                            mode: Int
                        ) {
                            findViewById<TextView>(R.id.tv_card_type).text = first
                            // firstIndex indexes certificates directly; for example, picking the
                            // second name stores certificates[1].certificate_type.
                            cardType = certificates[firstIndex].certificate_type
                        }
                    }, 0
                )
                dialog.showAt(findViewById<TextView>(R.id.tv_card_type))
            }

        }
        findViewById<TextView>(R.id.tv_save_traveler).setOnClickListener {
            if(System.currentTimeMillis()- it.getLastClickTime()>600){
                it.setLastClickTime(System.currentTimeMillis())
                // The consent checkbox is the only check done here before saving.
                if( !findViewById<CheckBox>(R.id.ck_consent_clause).isChecked){
                    ToastUtils.showToast("请阅读并同意服务协议")
                }else{
                    // Sends the raw field text; cardType is still empty if no type was picked or
                    // loaded.
                    viewModel?.saveTraveler(findViewById<EditText>(R.id.et_name).text.toString(), cardType, findViewById<EditText>(R.id.tv_card_no).text.toString(), findViewById<EditText>(R.id.et_phone).text.toString())
                }
            }

        }
    }

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        findViewById<TitleBarView>(R.id.title_bar).setGradientBackground()
        // Results arrive asynchronously through the observer registered in listenerViewModel.
        viewModel?.loadCertificates()
        // Must run before traveler is read below; without a traveler in the intent the screen
        // stays in add mode with no delete action.
        viewModel?.receiveIntent(intent)
        //身份证号
        findViewById<EditText>(R.id.tv_card_no).filters = arrayOf(InputFilter.LengthFilter(18))
        //联系方式
        findViewById<EditText>(R.id.et_phone).filters = arrayOf(InputFilter.LengthFilter(11))
        //出行人名字
        findViewById<EditText>(R.id.et_name).filters = arrayOf(InputFilter.LengthFilter(15))
        viewModel?.traveler?.apply {
            cardType = certificate_type
            findViewById<EditText>(R.id.et_name).setText(name)
            findViewById<EditText>(R.id.tv_card_no).setText(id_number)
            findViewById<EditText>(R.id.et_phone).setText(phone)
            findViewById<TextView>(R.id.tv_card_type).text = certificate_name
            // The delete action exists only in edit mode, when a traveler was received.
            findViewById<TitleBarView>(R.id.title_bar).setRightText(getString(R.string.delete))
            findViewById<TitleBarView>(R.id.title_bar).getRightTextView()?.setOnClickListener {
                if(System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    TwoButtonDialog.getInstance(this@TravelerEditActivity).showWithButtons(
                        "确定删除出行人？",
                        "确定",
                        "取消",
                        object : TwoButtonDialog.OnConfirmListener {
                            override fun onConfirm() {
                                // Deletion runs only after the user confirms in the dialog.
                                viewModel?.deleteTraveler()
                            }
                        })
                }
            }
        }
    }
    override fun listenerViewModel() {
        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel?.getCertificateList()?.observe(this, Observer {
            it?.let {
                certificates = it
                it.forEach { certificate ->
                    cardTypeNames.add(certificate.certificate_name)
                }
            }
        })
    }
    /**
     * Created lazily on first access through createViewModel with this activity as owner.
     */
    override val viewModel: TravelerViewModel? by lazy {
        createViewModel(this, modelClass = TravelerViewModel::class.java)
    }

}
