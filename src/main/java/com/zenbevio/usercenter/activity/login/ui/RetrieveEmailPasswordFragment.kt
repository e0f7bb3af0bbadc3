/*
 * Resets an account password by email: the user requests an email captcha, then submits email,
 * captcha and new password together. Each of the three fields reports all three current values to
 * the view model on every edit. The view model's result LiveData enables or disables the reset
 * button, and its countdown LiveData drives the captcha button's label and enabled state. Touching
 * outside the fields clears their focus and hides the keyboard.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.callback.TextWatcherAdapter2
import app.util.clearFocusIfTouchedOutside
import app.util.hideKeyboard
import app.util.setMaxLength
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.views.ClearEditText
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.RetrieveEmailPasswordViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * 找回邮箱对应的密码
 */
class RetrieveEmailPasswordFragment : BaseFragment<RetrieveEmailPasswordViewModel>(),
    View.OnClickListener {
    
    override val viewModel: RetrieveEmailPasswordViewModel? by lazy {
        createViewModel(
            this,
            RetrieveEmailPasswordViewModel::class.java
        )
    }
    
    /**
     * Returns an empty string instead of null when the field holds no text; the captcha and
     * password getters below do the same.
     */
    private fun getEmailText(): String {
        val editText = requireView().findViewById<ClearEditText>(R.id.user_et_email)
        return editText.text?.toString() ?: ""
    }
    
    /**
     * 获取验证码
     */
    private fun getCaptchaText(): String {
        val editText = requireView().findViewById<TextInputEditText>(R.id.user_et_captcha)
        return editText.text?.toString() ?: ""
    }
    
    /**
     * 获取密码
     */
    private fun getPasswordText(): String {
        val editText = requireView().findViewById<TextInputEditText>(R.id.user_et_password)
        return editText.text?.toString() ?: ""
    }
    
    override fun getLayoutId() = R.layout.user_framgent_retrieve_email_password
    
    override fun initView() {
        super.initView()
    
        // Sets the password field's hint to the new-password wording.
        requireView()
            .findViewById<TextInputLayout>(R.id.user_et_password_layout)
            .setHint(getString(R.string.user_set_new_password))
    
        requireView()
            .findViewById<EditText>(R.id.user_et_captcha)
            .setMaxLength(6)
    
    }
    
    override fun observeViewModel() {
        super.observeViewModel()
        // Click listeners and text watchers are attached here; each lookup calls requireView,
        // which throws if the fragment's view does not exist yet.
        requireView().findViewById<TextView>(R.id.user_tv_get_captcha)
            .setOnSingleClickListener(this)
        
        requireView().findViewById<Button>(R.id.user_bt_revert_password)
            .setOnSingleClickListener(this)
        
        bindTextWatchers()
    }
    
    /**
     * 绑定EditText监听输入
     */
    private fun bindTextWatchers() {
        // Each watcher passes its own edited text plus the other two fields' current text, so the
        // view model sees the full form after any edit; for example, typing into the captcha still
        // re-sends the unchanged email and password.
        requireView().findViewById<ClearEditText>(R.id.user_et_email)
            .addTextChangedListener(object : TextWatcherAdapter2() {
                override fun afterTextChanged(editable: Editable?) {
                    viewModel?.submitInput(
                        editable?.toString() ?: "",
                        requireView().findViewById<EditText>(R.id.user_et_captcha).text.toString(),
                        requireView().findViewById<EditText>(R.id.user_et_password).text.toString()
                    )
                }
            })
        
        requireView().findViewById<EditText>(R.id.user_et_captcha)
            .addTextChangedListener(object : TextWatcherAdapter2() {
                override fun afterTextChanged(editable: Editable?) {
                    viewModel?.submitInput(
                        requireView().findViewById<ClearEditText>(R.id.user_et_email).text.toString(),
                        editable?.toString() ?: "",
                        requireView().findViewById<EditText>(R.id.user_et_password).text.toString()
                    )
                }
            })
        
        requireView().findViewById<EditText>(R.id.user_et_password)
            .addTextChangedListener(object : TextWatcherAdapter2() {
                override fun afterTextChanged(editable: Editable?) {
                    viewModel?.submitInput(
                        requireView().findViewById<ClearEditText>(R.id.user_et_email).text.toString(),
                        requireView().findViewById<EditText>(R.id.user_et_captcha).text.toString(),
                        editable?.toString() ?: ""
                    )
                }
            })
    }
    
    companion object {
        /**
         * Factory used to create the fragment; it takes no arguments.
         */
        fun newInstance(): Fragment = RetrieveEmailPasswordFragment()
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_tv_get_captcha -> {
                // The email is passed as typed, possibly empty; no check is made in this method.
                viewModel?.sendEmailCaptcha(getEmailText())
            }
            R.id.user_bt_revert_password -> {
                // Reads all three fields at click time rather than reusing the values last sent
                // through submitInput.
                viewModel?.resetPasswordByEmail(
                    getEmailText(),
                    getCaptchaText(),
                    getPasswordText()
                )
            }
        }
    }
    
    override fun bindData() {
        // Whatever boolean the view model posts to result becomes the reset button's enabled
        // state.
        viewModel?.result?.observe(this, { isEnable ->
            requireView().findViewById<Button>(R.id.user_bt_revert_password).isEnabled = isEnable
        })
    
        viewModel?.countdown?.observe(this, { countdown ->
            if ("0" == countdown) {
                requireView().findViewById<TextView>(R.id.user_tv_get_captcha).isEnabled = true
                requireView().findViewById<TextView>(R.id.user_tv_get_captcha).text = getString(R.string.user_get_captcha)
            } else {
                requireView().findViewById<TextView>(R.id.user_tv_get_captcha).isEnabled = false
                requireView().findViewById<TextView>(R.id.user_tv_get_captcha).text = String.format(getString(R.string.user_get_captcha_countdown), countdown)
            }
        })
    }
    
    override fun handleTouchEvent(event: MotionEvent?) {
        // Only the initial touch (ACTION_DOWN) is checked, so a gesture is handled once rather
        // than on each move event.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val editText = arrayOf(
                requireView().findViewById<ClearEditText>(R.id.user_et_email),
                requireView().findViewById<EditText>(R.id.user_et_captcha),
                requireView().findViewById<EditText>(R.id.user_et_password),
            )
            if (clearFocusIfTouchedOutside(event, *editText)) {
                // The fields share this window, so any of their window tokens would do; the email
                // field's is used.
                context.hideKeyboard(requireView().findViewById<ClearEditText>(R.id.user_et_email).windowToken)
            }
        }
        // Passed on to the base class whether or not focus was cleared.
        super.handleTouchEvent(event)
    }
    
}
