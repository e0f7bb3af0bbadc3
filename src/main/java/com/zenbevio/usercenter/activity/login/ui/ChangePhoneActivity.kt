/*
 * Lets the user bind a new phone number, showing the stored phone for reference and passing the
 * typed new number and SMS code to CaptchaLoginViewModel. The view model's live data drives the
 * screen: countdown switches the get-code button, and areaCodes opens a picker dialog. The picked
 * area goes back through setSelectedArea, and selectedArea then updates the area label. Observers
 * are bound to this activity's lifecycle in listenerViewModel, and clicks reach onClick through
 * initListener.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import app.util.getInputText
import app.util.setOnSingleClickListener
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.CaptchaLoginViewModel
import app.usercenter.dialog.area.SelectAreaDialog
import kotlinx.android.synthetic.main.user_activity_change_phone.*

@Route(path = "/user/bindPhone")
class ChangePhoneActivity : BaseActivity<CaptchaLoginViewModel>(), View.OnClickListener {

    private val captchaLoginViewModel by lazy {
        createViewModel(this, modelClass = CaptchaLoginViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.user_activity_change_phone

    override fun getViewModel(): CaptchaLoginViewModel? = captchaLoginViewModel

    override fun initListener() {
        super.initListener()
        tv_get_verification_code.setOnClickListener(this)
        btn_change_phone.setOnClickListener(this)

        // The area label is registered with setOnSingleClickListener, while the other two views
        // use setOnClickListener, but all three land in onClick.
        user_tv_select_area.setOnSingleClickListener(this)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        tv_origin_phone.text = Common.getInstance().phone
    }

    override fun listenerViewModel() {
        getViewModel()?.countdown?.observe(this) {
            // Putting the literal first keeps a null emission from throwing. "0" re-enables the
            // button with its default label, and any other value, for example "42", disables it
            // and shows that text.
            if ("0" == it) {
                tv_get_verification_code.isEnabled = true
                tv_get_verification_code.text = getString(R.string.user_get_captcha)
            } else {
                tv_get_verification_code.isEnabled = false
                tv_get_verification_code.text = it
            }
        }

        getViewModel()?.selectedArea?.observe(this) {
            // Keeps only the text before the first space, so "+86 China" shows "+86". A value with
            // no space is shown whole.
            user_tv_select_area.text = it.split(" ")[0]
        }

        // Every areaCodes emission builds and shows a new dialog. Inside setAreaListener, it is
        // the chosen area, not the list.
        getViewModel()?.areaCodes?.observe(this) {
            SelectAreaDialog(this@ChangePhoneActivity, it).apply {
                setAreaListener {
                    getViewModel()?.setSelectedArea(it)
                }
            }.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_verification_code -> {
                // The code is sent to the newly typed number, not to the stored phone shown above.
                getViewModel()?.sendSmsCode(newPhone)
            }
            R.id.btn_change_phone -> {
                getViewModel()?.changePhoneWithCaptcha(newPhone, verificationCode)
            }
            R.id.user_tv_select_area -> {
                getViewModel()?.publishAreaCodes()
            }
            else -> {}
        }
    }

    // Both getters read their input field on every access, so onClick always gets the current
    // text.
    private val newPhone: String
        get() = et_change_new_phone.text.toString()

    private val verificationCode: String
        get() = et_verification_Code.getInputText()
}
