/*
 * Drives a password login screen whose account can be either a phone number or an email. Each edit
 * in the account or password field sends both current values to the view model. The view model
 * answers through LiveData: it enables the login button, switches between phone and email entry,
 * opens the area-code dialog and starts phone binding for a WeChat user. observeViewModel wires
 * the click listeners, the watchers, the password filter and the agreement links, while bindData
 * registers the observers. Password login and WeChat login only go ahead once the agreement
 * checkbox is checked.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import app.callback.TextWatcherAdapter2
import app.routes.AppConstants
import app.usercenter.dialog.area.SelectAreaDialog
import app.util.ToastUtils
import app.util.changeLetterSpacingRes
import app.util.clearFocusIfTouchedOutside
import app.util.hideKeyboard
import app.util.setMaxLength
import app.util.setOnSingleClickListener

import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.PasswordLoginViewModel

import kotlinx.android.synthetic.main.user_fragment_password_login.*

/**
 * 密码登录
 */
class PasswordLoginFragment : BaseFragment<PasswordLoginViewModel>(), View.OnClickListener {


    companion object {
        fun newInstance(): Fragment {
            return PasswordLoginFragment()
        }
    }

    // Marks the range [start, end) as a white link with no underline that runs onClick when
    // tapped. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not added to the
    // link.
    private fun setClickableSpan(string: SpannableString, start: Int, end: Int, onClick: () -> Unit) {
        string.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                onClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                // context!! throws if the span is redrawn while the fragment is detached.
                ds.color = ContextCompat.getColor(context!!, R.color.white)
                //去除下划线
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Clears both fields first so that text typed in one mode is not carried into the other. Email
    // mode uses INVISIBLE, so the area selector's space stays in the layout.
    private fun switchLoginType(phoneMode: Boolean) {
        user_et_account.setText("")
        user_et_password.setText("")
        if (phoneMode) {
            user_tv_select_are.visibility = View.VISIBLE
            user_tv_change_pw_login_type.text = getString(R.string.user_email_login)
            user_et_account.hint = getString(R.string.phone_number)
            user_et_account.inputType = InputType.TYPE_CLASS_PHONE
            user_et_account.setMaxLength(11)
        } else {
            user_tv_select_are.visibility = View.INVISIBLE
            user_tv_change_pw_login_type.text = getString(R.string.user_phone_login)
            user_et_account.hint = getString(R.string.email)
            // Setting a key listener also changes the field's input behaviour to this listener's.
            // Allowed characters are read from the string resource every time the listener asks
            // for them.
            user_et_account.keyListener = object : DigitsKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    return getString(R.string.email_digits).toCharArray()
                }

                override fun getInputType(): Int {
                    return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
            }
            user_et_account.setMaxLength(32)
        }
    }

    private fun getAccountText() = user_et_account.text.toString()
    private fun getPasswordText() = user_et_password.text.toString()

    // Each watcher sends the full (account, password) pair, so the view model always sees both
    // values whichever field changed. The changed field's text comes from s, or "" when s is null,
    // and the other comes straight from its view.
    private fun bindTextWatchers() {
        user_et_account.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                viewModel?.submitInput(*arrayOf(
                        s?.toString() ?: "",
                        user_et_password.text.toString()))

                user_et_account.changeLetterSpacingRes(s)
            }
        })
        user_et_password.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                viewModel?.submitInput(*arrayOf(user_et_account.text.toString(),
                        s?.toString() ?: ""))
                user_et_password.changeLetterSpacingRes(s)
            }
        })
    }

    // Returns true for CJK ideographs and also for General Punctuation, CJK symbols and
    // halfwidth/fullwidth forms. So an em dash '—' or a fullwidth 'Ａ' also counts. Comparing with
    // === works because each block is a single shared instance.
    fun isCjkChar(c: Char): Boolean {
        val ub: Character.UnicodeBlock = Character.UnicodeBlock.of(c)
        return (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
    }

    override fun getLayoutId() = R.layout.user_fragment_password_login
    // Created on first access, after which the same instance is reused.
    override val viewModel: PasswordLoginViewModel? by lazy {
        createViewModel(this, clazz = PasswordLoginViewModel::class.java)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // All of these clicks go to this fragment's onClick, through the single-click wrapper.
        user_iv_back.setOnSingleClickListener(this)
        user_tv_to_captcha_login.setOnSingleClickListener(this)
        use_bt_password_login.setOnSingleClickListener(this)
        user_tv_to_change_password.setOnSingleClickListener(this)
        user_iv_wechat_login.setOnSingleClickListener(this)
        user_tv_select_are.setOnSingleClickListener(this)
        user_tv_change_pw_login_type.setOnSingleClickListener(this)
        bindTextWatchers()

        // Rejects the whole inserted chunk if any one character matches isCjkChar: pasting "ab中"
        // inserts nothing at all. Deletions have end == start and pass through unchanged.
        var cjkFilter = InputFilter { source, start, end, dest, dstart, dend ->
            if (end > start) {
                for (index in start until end) {
                    val c = source[index]
                    if (isCjkChar(c)) {
                        return@InputFilter ""
                    }
                }
            }
            return@InputFilter source
        }

        // Assigning the array replaces every filter the password field had before.
        user_et_password.filters = arrayOf(cjkFilter)

        //设置协议相关链接
        user_tv_btn_agreement.movementMethod = LinkMovementMethod.getInstance();
        // The spans use fixed offsets 5–15 and 16–end in this localized string, so the string must
        // be at least 16 characters long or setSpan throws.
        val string = SpannableString(getString(R.string.user_login_agreement))
        setClickableSpan(string, 5, 15) {
            val intent = Intent()
            // WebActivity receives the page address under the "web_url" extra.
            intent.putExtra("web_url", AppConstants.agreementUrl)
            if (intent.component == null) {
                intent.setClass(context!!, WebActivity::class.java)
            }
            startActivity(intent)
        }
        setClickableSpan(string, 16, string.length) {
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.privacyAgreementUrl)
            if (intent.component == null) {
                intent.setClass(context!!, WebActivity::class.java)
            }
            startActivity(intent)
        }
        user_tv_btn_agreement.text = string
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to the view model without filtering by request code.
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.user_iv_back -> activity?.finish()
            R.id.user_tv_to_change_password -> {
                startActivity(Intent(context, RetrievePasswordActivity::class.java))
            }
            R.id.user_tv_to_captcha_login -> {
                (activity as LoginActivity).showCaptchaLogin()
            }
            R.id.use_bt_password_login -> {
                //未勾选用户协议
                if (!user_tv_btn_agreement.isChecked) {
                    ToastUtils.showToast(R.string.user_login_agreement_tip)
                    return
                }
                viewModel?.login(getAccountText(), getPasswordText())
            }
            R.id.user_iv_wechat_login -> {
                //未勾选用户协议
                if (!user_tv_btn_agreement.isChecked) {
                    ToastUtils.showToast(R.string.user_login_agreement_tip)
                    return
                }
                viewModel?.startWxLogin()
            }
            R.id.user_tv_select_are -> {
                viewModel?.publishAreaCodes()
            }
            R.id.user_tv_change_pw_login_type -> {
                viewModel?.toggleLoginType()
            }
        }
    }

    override fun bindData() {
        // Every observer uses the fragment as its lifecycle owner, so updates stop when the
        // fragment is no longer active.
        viewModel?.result?.observe(this, Observer {
            use_bt_password_login.isEnabled = it
        })

        viewModel?.selectedArea?.observe(this, Observer {
            user_tv_select_are.text = it
        })

        viewModel?.areaCodes?.observe(this, Observer {
            // Each areaCodes emission opens a new dialog. The chosen area goes to setSelectedArea,
            // which comes back through selectedArea and updates the selector text.
            val dialog = SelectAreaDialog(context!!, it)
            dialog.setAreaListener { area ->
                viewModel?.setSelectedArea(area)
            }
            dialog.show()
        })

        viewModel?.phoneModeLive?.observe(this, Observer {
            // Each emission clears both fields, even when the mode is the same as before.
            switchLoginType(it)
        })

        viewModel?.wechatUser?.observe(this, Observer {
            // A null WeChat user is ignored.
            it?.let { BindingPhoneActivity.start(context, it) }
        })
    }

    override fun handleTouchEvent(ev: MotionEvent?) {
        // 点击输入框以外的区域时隐藏软键盘
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // Reacts only to ACTION_DOWN, and hides the keyboard only when a field actually lost
            // focus. The account field's window token is used for both fields, since they share
            // the same window.
            if (clearFocusIfTouchedOutside(ev, user_et_account, user_et_password)) {
                hideKeyboard(context, user_et_account.windowToken)
            }
        }
    }

}
