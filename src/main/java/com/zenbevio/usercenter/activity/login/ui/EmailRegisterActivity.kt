/*
 * Drives the email sign-up screen: edits to the email, password and captcha fields are forwarded
 * to the view model, and its observed values switch the submit button on or off, run the captcha
 * countdown, show a sent-captcha dialog and show or hide inviter details. Both button clicks go
 * through onClick, which calls sendCaptcha or register. Registration is blocked until the
 * agreement view is checked. The agreement text carries two tappable ranges that each open the web
 * screen with a different URL.
 */
package com.zenbevio.usercenter.activity.login.ui

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.EmailRegisterViewModel
import kotlinx.android.synthetic.main.user_activity_email_register.*

import app.api.upload.UploadApi
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog
import app.routes.AppConstants
import app.util.ToastUtils
import app.util.clearFocusIfTouchedOutside
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import app.util.toStringOrEmpty
import app.util.GlideHelper.withFragmentActivity

/**
 * 说明：使用邮箱注册
 */
class EmailRegisterActivity : BaseActivity<EmailRegisterViewModel>(), View.OnClickListener, UploadApi {
    /**
     * Created lazily on first access; the property type is nullable and every call uses ?., so a
     * null model turns those calls into no-ops.
     */
    override val viewModel: EmailRegisterViewModel? by lazy {
        createViewModel(this, modelClass = EmailRegisterViewModel::class.java)
    }

    /**
     * Covers the range [startIndex, endIndex) with a span that runs listener on tap and paints
     * those characters in R.color.text9 with no underline. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the span. Taps only reach the span because initView sets
     * LinkMovementMethod on the TextView.
     */
    private fun setClickableSpan(spannableString: SpannableString, startIndex: Int, endIndex: Int, listener: () -> Unit) {
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(
                    this@EmailRegisterActivity,
                    R.color.text9
                )
                ds.isUnderlineText = false
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun getCaptchaText() = user_et_captcha.getInputText()

    private fun getEmailText() = user_et_email.getInputText()

    private fun getPasswordText() = user_et_password.getInputText()

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_email_register
    }

    /**
     * Both views share this activity as their single-click handler, so onClick tells them apart by
     * view id.
     */
    override fun initListener() {
        super.initListener()
        user_tv_get_captcha.setOnSingleClickListener(this)
        user_bt_revert_password.setOnSingleClickListener(this)
        bindTextWatchers()
    }

    /**
     * Each watcher sends its own new text plus the current text of the other two fields, so the
     * view model gets the full set whichever field changed.
     */
    private fun bindTextWatchers() {
        user_et_email.addTextChangedListener(object : TextWatcherAdapter2() {

            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnabled(s.toStringOrEmpty(), getPasswordText(), getCaptchaText())
            }
        })

        user_et_password.addTextChangedListener(object : TextWatcherAdapter2() {

            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnabled(getEmailText(), s.toStringOrEmpty(), getCaptchaText())
            }
        })

        user_et_captcha.addTextChangedListener(object : TextWatcherAdapter2() {

            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnabled(getEmailText(), getPasswordText(), s.toStringOrEmpty())
            }
        })
    }

    /**
     * Only forwards the three values to submitInput; the actual enabled state comes back later
     * through the result observer.
     */
    private fun checkSubmitEnabled(
        email: String,
        password: String,
        captcha: String
    ) {
        viewModel?.submitInput(email, password, captcha)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        user_et_password_layout.hint = getString(R.string.user_set_password)
        user_tv_btn_agreement.movementMethod = LinkMovementMethod.getInstance()

        val text = getString(R.string.user_login_agreement)
        val spannableString = SpannableString(text)
        // Characters 5 to 14 link to the agreement page. The string must have at least 16
        // characters, or setSpan throws IndexOutOfBoundsException.
        setClickableSpan(spannableString, 5, 15) {
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.agreementUrl)
            // A newly built Intent has no component, so this branch runs every time and targets
            // WebActivity.
            if (intent.component == null) {
                intent.setClass(this@EmailRegisterActivity, WebActivity::class.java)
            }
            startActivity(intent)
        }
        // Characters 16 to the end link to the privacy page; character 15 stays plain text.
        setClickableSpan(spannableString, 16, spannableString.length) {
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.privacyAgreementUrl)
            if (intent.component == null) {
                intent.setClass(this@EmailRegisterActivity, WebActivity::class.java)
            }
            startActivity(intent)
        }
        user_tv_btn_agreement.text = spannableString
    }

    override fun listenerViewModel() {
        viewModel?.result?.observe(this) {
            // true enables the submit button, false disables it.
            user_bt_revert_password.isEnabled = it
        }
        viewModel?.countdown?.observe(this) {
            // The value "0" ends the countdown and restores the tappable label. Any other value,
            // for example "42", disables the view and is placed into the countdown template.
            if ("0" == it) {
                user_tv_get_captcha.isEnabled = true
                user_tv_get_captcha.text = getString(R.string.user_get_captcha)
            } else {
                user_tv_get_captcha.isEnabled = false
                user_tv_get_captcha.text = String.format(getString(R.string.user_get_captcha_countdown), it)
            }
        }
        viewModel?.captchaSent?.observe(this) {
            // Only true opens the one-button hint dialog; false leaves the screen unchanged.
            if (it) {
                CommonHintDialog.builder<Any>(this)
                    .setTitle(getString(R.string.user_email_captcha_send_hint_title))
                    .setContent(getString(R.string.user_email_captcha_send_hint_content))
                    .setSingleButton(true)
                    .build()
                    .setOwnerActivity(this)
                    .show()
            }
        }

        viewModel?.inviterData?.observe(this) {
            // With inviter data, the avatar is loaded circle-cropped, the name is set and both
            // views are shown. The current inputs are then resent so the button state is
            // recomputed. A null value hides both views.
            if (it != null) {
                withFragmentActivity(this).asDrawable().transform(CircleCrop()).load(it.avatar).into(user_iv_inviter)
                user_tv_inviter.text = it.name
                user_iv_inviter.visibility = View.VISIBLE
                user_tv_inviter.visibility = View.VISIBLE
                // 更新注册按钮状态
                checkSubmitEnabled(getEmailText(), getPasswordText(), getCaptchaText())
            } else {
                user_iv_inviter.visibility = View.GONE
                user_tv_inviter.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_tv_get_captcha -> {
                viewModel?.sendCaptcha(
                    getEmailText()
                )
            }

            R.id.user_bt_revert_password -> {
                // While the agreement view is unchecked, a toast is shown and the view model is
                // never called.
                if (!user_tv_btn_agreement.isChecked) {
                    ToastUtils.show(R.string.user_login_agreement_tip)
                    return
                }
                // The arguments go in the order email, captcha, password, unlike submitInput,
                // which takes email, password, captcha.
                viewModel?.register(
                    getEmailText(),
                    getCaptchaText(), getPasswordText()
                )
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is handled. When clearFocusIfTouchedOutside returns true, the keyboard
        // is hidden, and the event still passes to super.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (clearFocusIfTouchedOutside(event, user_et_email, user_et_password, user_et_captcha)) {
                hideKeyboard(user_et_email.windowToken)
            }
        }
        return super.onTouchEvent(event)
    }
}
