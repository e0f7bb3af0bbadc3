/*
 * Drives the phone-based password reset form, whose phone, captcha and new-password fields feed
 * RetrievePhonePasswordViewModel. Each text change sends all three current values to submitInput,
 * and the result LiveData enables or disables the reset button. Clicks ask the view model for area
 * codes, a captcha or the reset itself. Observers in bindData open the area dialog, show the
 * chosen area and run the captcha countdown label. The hosting activity forwards touches to
 * handleTouchEvent, so taps outside the fields clear focus and hide the keyboard.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.text.Editable
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.callback.TextWatcherAdapter2
import app.usercenter.dialog.area.SelectAreaDialog
import app.util.clearFocusIfTouchedOutside
import app.util.hideKeyboard
import app.util.setMaxLength
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.RetrievePhonePasswordViewModel
import kotlinx.android.synthetic.main.user_fragment_retrieve_phone_password.*

/**
 * 找回密码 【手机方式】
 */
class RetrievePhonePasswordFragment :
    BaseFragment<RetrievePhonePasswordViewModel>(), View.OnClickListener {


    companion object {
        fun newInstance(): Fragment {
            return RetrievePhonePasswordFragment()
        }
    }

    override fun initView() {
        super.initView()
        user_et_password_layout.hint = getString(R.string.user_set_new_password)
        user_et_captcha.setMaxLength(4)
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_retrieve_phone_password

    override fun observeViewModel() {
        super.observeViewModel()
        user_tv_select_area.setOnSingleClickListener(this)
        user_tv_get_captcha.setOnSingleClickListener(this)
        user_bt_revert_password.setOnSingleClickListener(this)
        // Each watcher reads the other two fields when it runs, so submitInput gets the whole form
        // after an edit in any field.
        user_et_phone.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel?.submitInput(
                    editable?.toString() ?: ""
                    ,
                    user_et_captcha.text.toString()
                    ,
                    user_et_password.text.toString()
                )
            }
        })

        user_et_captcha.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel?.submitInput(
                    user_et_phone.text.toString(),
                    editable?.toString() ?: "",
                    user_et_password.text.toString(),
                )
            }
        })

        user_et_password.addTextChangedListener ( object  : TextWatcherAdapter2(){
            override fun afterTextChanged(editable: Editable?) {
                viewModel?.submitInput(
                    user_et_phone.text.toString(),
                    user_et_captcha.text.toString(),
                    editable?.toString() ?: ""
                )
            }

        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_tv_select_area -> {
                viewModel?.publishAreaCodes()  // 发布手机地区
            }
            R.id.user_tv_get_captcha -> {
                viewModel?.sendPhoneCaptcha(phoneText)
            }

            R.id.user_bt_revert_password -> {
                viewModel?.resetPasswordByPhone(
                    phoneText,
                    captchaText,
                    passwordText
                )
            }
        }
    }


    // Created lazily on first access, so listeners and observers that reach it create it on
    // demand.
    override val viewModel: RetrievePhonePasswordViewModel? by lazy {
        createViewModel(this, clazz = RetrievePhonePasswordViewModel::class.java)
    }

    // A null text becomes an empty string, so these getters never hand null to the view model.
    private val phoneText: String
        get() = user_et_phone.text?.toString() ?: ""

    private val passwordText: String
        get() = user_et_password.text?.toString() ?: ""

    private val captchaText: String
        get() = user_et_captcha.text?.toString() ?: ""

    override fun bindData() {
        viewModel?.let {
            it.areaCodes.observe(this, {
                // Each new areaCodes value opens a fresh dialog, and the area picked in it is
                // passed to setSelectedArea.
                val selectAreaDialog = SelectAreaDialog(context!!, it)
                selectAreaDialog.setAreaListener {
                    viewModel?.setSelectedArea(it)
                }
                selectAreaDialog.show()
            })

            it.selectedArea.observe(this, {
                // Shows only the text before the first space, so "+1 Canada" becomes "+1".
                user_tv_select_area.text = it.split(" ")[0]
            })

            it.result.observe(this, {
                user_bt_revert_password.isEnabled = it
            })

        }

        viewModel?.countdown?.observe(this, {
            // The countdown arrives as a string. "0" re-enables the captcha button with its normal
            // label, while any other value, such as "45", keeps the button disabled and is
            // formatted into the countdown text.
            if ("0" == it) {
                user_tv_get_captcha.isEnabled = true
                user_tv_get_captcha.text = getString(R.string.user_get_captcha)
            } else {
                user_tv_get_captcha.isEnabled = false
                user_tv_get_captcha.text =
                    String.format(getString(R.string.user_get_captcha_countdown), it)
            }
        })

    }


    override fun handleTouchEvent(event: MotionEvent?) {
        if (event != null) {
            // Only ACTION_DOWN is handled. The keyboard is hidden just when
            // clearFocusIfTouchedOutside returns true, using the phone field's window token.
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 处理光标和键盘隐藏
                if (clearFocusIfTouchedOutside(
                        event, user_et_phone, user_et_captcha, user_et_password
                    )
                ) {
                    hideKeyboard(context, user_et_phone.windowToken)
                }
            }
        }
        // The event always reaches the base class, whatever happened above.
        super.handleTouchEvent(event)
    }
}
