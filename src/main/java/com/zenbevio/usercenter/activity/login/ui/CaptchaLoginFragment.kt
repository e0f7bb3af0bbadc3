/*
 * Runs a phone-number captcha login screen. It ties a SafeKeyboard to the phone field, passes text
 * changes and taps to CaptchaLoginViewModel, and reacts to that model's LiveData. Each phone edit
 * goes to submitInput, and the boolean `result` turns the get-captcha button on or off. Tapping
 * that button calls loginWithPhone, but only once the agreement box is checked. When phoneView
 * then emits, a PasswordInputDialog takes the code; the host LoginActivity hides this fragment
 * while the dialog is up and shows it again when the dialog is dismissed.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.CaptchaLoginViewModel

import app.callback.TextWatcherAdapter2
import app.routes.AppConstants
import app.dialog2.PasswordInputDialog
import app.usercenter.dialog.area.SelectAreaDialog
import app.util.CacheManager
import app.util.ToastUtils
import app.util.ViewUtils
import app.util.changeLetterSpacingRes
import app.util.setOnSingleClickListener
import app.util.showDialog
import app.widget.keyboard.SafeKeyboard

import kotlinx.android.synthetic.main.user_fragment_captcha_login.*

/**
 * A simple [Fragment] subclass.
 * Use the [CaptchaLoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CaptchaLoginFragment : BaseFragment<CaptchaLoginViewModel>(), View.OnClickListener {

    companion object {
        fun newInstance(): Fragment = CaptchaLoginFragment()
    }

    // Assigned in initView; onDestroy, hideSafeKeyboard and handleTouchEvent all use it and throw
    // if initView has not run yet.
    private lateinit var safeKeyboard: SafeKeyboard

    // Built on the first phoneView emission and then reused, so later emissions only change its
    // phone number; it is dismissed in onDestroy.
    private var captchaDialog: PasswordInputDialog? = null

    // The type is nullable, so every call goes through ?. and does nothing if no view model is
    // returned.
    override val viewModel: CaptchaLoginViewModel? by lazy {
        createViewModel(this, modelClass = CaptchaLoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_captcha_login
    }

    override fun initView() {
        super.initView()

        // 初始化安全键盘
        safeKeyboard = SafeKeyboard(
                context!!,
                user_ll_keyboard_place,
                user_root_view,
                user_scroll_layout
        )
        safeKeyboard.bindEditText(user_et_phone)

        // The device code is fetched only when the cached "device_code" value is missing or empty;
        // the empty default makes a missing key count as empty.
        if (TextUtils.isEmpty(CacheManager.getInstance().getString("device_code", ""))) {
            viewModel?.fetchDeviceCode()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        user_iv_back.setOnSingleClickListener(this)
        user_tv_to_password_login.setOnSingleClickListener(this)
        user_bt_get_captcha.setOnSingleClickListener(this)
        user_tv_select_are.setOnSingleClickListener(this)
        user_iv_wechat_login.setOnSingleClickListener(this)
        user_tv_overseas_login.setOnSingleClickListener(this)

        // 隐私协议
        user_tv_btn_agreement.movementMethod = LinkMovementMethod.getInstance()
        // 设置 TextView 文本内容
        val spannableString = SpannableString(getString(R.string.user_login_agreement))

        // The span covers characters 5 to 14 of user_login_agreement, since the end is exclusive;
        // the offsets are fixed, so they must change whenever that string's text changes. A new
        // Intent has no component, so the setClass branch always runs and opens WebActivity.
        spannableString.setClickableSpan(5, 15){
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.agreementUrl())
            if (intent.component == null) {
                intent.setClass(this.context!!, WebActivity::class.java)
            }
            this.startActivity(intent)
        }

        // The second link runs from offset 16 to the end of the string and opens the privacy URL
        // the same way.
        spannableString.setClickableSpan(16, spannableString.length){
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.privacyAgreementUrl())
            if (intent.component == null) {
                intent.setClass(this.context!!, WebActivity::class.java)
            }
            this.startActivity(intent)
        }

        user_tv_btn_agreement.text = spannableString
        // The transparent highlight hides the tint LinkMovementMethod puts on a tapped span.
        user_tv_btn_agreement.setHighlightColor(
                ContextCompat.getColor(
                context!!, R.color.transparent
            )
        )

        user_et_phone.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(p0: Editable?) {
                // A null Editable is sent as "", so the view model always gets a string on every
                // edit.
                viewModel?.submitInput(p0?.toString() ?: "")
                user_et_phone.changeLetterSpacingRes(p0)
            }
        })

        user_et_invite_code.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(p0: Editable?) {
               // Each edit to the invite code is checked at once; the field stays hidden until
               // captchaRequired emits true.
               viewModel?.checkInviter(p0?.toString() ?: "")
            }
        })
    }

    // Adds a tappable span that is drawn white with no underline instead of the default link
    // style; with SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge stays outside the span.
    private fun SpannableString.setClickableSpan(
            start: Int,
            end: Int,
            onClickListener: () -> Unit
    ) {
        this.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                onClickListener.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context!!, R.color.white)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on so the view model can handle them.
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }

    // Dispatches by view id; the get-captcha and WeChat branches show a toast and stop early while
    // the agreement box is unchecked.
    override fun onClick(p0: View?) {
        val id = p0?.id
        when (id) {
            R.id.user_iv_back -> {
                activity?.finish()
            }

            R.id.user_tv_select_are -> {
                // 选择区号
                viewModel?.publishAreaCodes()
            }

            R.id.user_tv_to_password_login -> {
                // 切换密码登录
                (activity as LoginActivity).showPasswordLogin()
            }

            R.id.user_bt_get_captcha -> {
                // 获取验证码
                if (!user_tv_btn_agreement.isChecked) {
                    ToastUtils.showToast(R.string.user_login_agreement_tip)
                    return
                }
                viewModel?.loginWithPhone(phoneText)
            }

            R.id.user_iv_wechat_login -> {
                // 检查是否同意阅读并同意隐私政策
                if(!user_tv_btn_agreement.isChecked) {
                    ToastUtils.showToast(R.string.user_login_agreement_tip)
                    return
                }
                viewModel?.startWxLogin()
            }

            R.id.user_tv_overseas_login -> {
                // 跳转邮箱注册页面
                startActivity(Intent(this.context, EmailRegisterActivity::class.java))

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(captchaDialog)
        safeKeyboard.release()
    }

    override fun onStop() {
        super.onStop()
        // Auth data in Common is removed each time the fragment stops, including when the app goes
        // to the background.
        Common.getInstance().removeAuthData()
    }

    override fun bindData() {

        viewModel?.phoneView?.observe(this, Observer {
            // Each emission opens, or reopens, the captcha dialog for the emitted phone number.
            showCaptchaDialog(it)
        })

        viewModel?.countdown?.observe(this, Observer {
            // Countdown ticks are dropped while no dialog exists.
            captchaDialog?.setCountdown(it)
        })


        // Each emission builds a new SelectAreaDialog; the chosen area goes to setSelectedArea,
        // and the selectedArea observer below then updates the label.
        viewModel?.areaCodes?.observe(this, Observer { areaCodes ->
            val dialog = SelectAreaDialog(context!!, areaCodes)
            dialog.setAreaListener { area ->
                viewModel?.setSelectedArea(area)
            }
            dialog.show()
        })

        viewModel?.selectedArea?.observe(this, Observer {
            user_tv_select_are.text = it
        })

        viewModel?.result?.observe(this, Observer {
            user_bt_get_captcha.isEnabled = it
        })

        viewModel?.wechatUser?.observe(this, Observer {
            it?.let {
                BindingPhoneActivity.start(context, it)
            }
        })

        viewModel?.loginError?.observe(this, Observer {
            // 重置验证码输入框状态
            captchaDialog?.clearInput()
        })

        // Only true acts; false leaves the button and invite field as they are.
        viewModel?.captchaRequired?.observe(this, Observer {
            if (it) {
                // 禁用获取验证码按钮
                user_bt_get_captcha.isEnabled = false
                // 显示邀请码输入框
                user_et_invite_code.isVisible = true
            }
        })

        viewModel?.inviterCodeView?.observe(this, Observer {
            // Sends the current phone text again, so submitInput runs once more after each inviter
            // check.
            viewModel?.submitInput(phoneText)
        })
    }

    // Creates the dialog once with its submit, resend and dismiss handlers, or updates the phone
    // of the existing one, then hides this fragment and shows the dialog.
    private fun showCaptchaDialog(phone: String) {
        if (captchaDialog == null) {
            captchaDialog = PasswordInputDialog(context!!, phone).apply {
                setInputListener {
                    // 处理验证码提交
                    viewModel?.loginWithCaptchaCode(it)
                }

                setResendListener {
                    viewModel?.resendSmsCode()
                }

                // Dismissing clears the typed code and shows the fragment again, undoing the
                // hideCurrentFragment call made below.
                setOnDismissListener(object : DialogInterface.OnDismissListener{
                    override fun onDismiss(p0: DialogInterface?) {
                        captchaDialog?.clearInput()
                        activity?.let {
                            (it as LoginActivity).showCurrentFragment()
                        }
                    }
                })
            }
        } else {
            captchaDialog?.setPhone(phone)
        }
        (activity as LoginActivity).hideCurrentFragment()
        showDialog(captchaDialog)
    }

    // Read from the field at each access, so it always holds the current text.
    private val phoneText
        get() = user_et_phone.text.toString()

    // Returns true only when a visible keyboard was hidden, so a caller can treat the event as
    // handled.
    fun hideSafeKeyboard(): Boolean {
        if (safeKeyboard.isShowing()) {
            safeKeyboard.hideKeyboard()
            return true
        }
        return false
    }

    // Clears focus from the phone field on a touch outside both the field and the visible
    // keyboard; it does nothing for a null event or when the field has no focus.
    override fun handleTouchEvent(keyEvent: MotionEvent?) {
        keyEvent?.let {
            if (!user_et_phone.isFocused) {
                return@let
            }
            // 触摸在手机号输入框内时不处理
            if (ViewUtils.isTouchInView(user_et_phone, keyEvent)) {
                return@let
            }

            if (safeKeyboard.isShowing()) {
                // 触摸在键盘区域内时不处理
                    if (safeKeyboard.keyboardView != null && ViewUtils.isTouchInView(
                                safeKeyboard.keyboardView,
                                keyEvent
                        )
                ) {
                    return@let
                }
            }

            user_et_phone.clearFocus()
        }
    }

    // Clearing the text fires the invite watcher with "", then the field is hidden and the view
    // model's invite code is cleared.
    fun resetInviteCode() {
        user_et_invite_code.setText("")
        user_et_invite_code.isVisible = false
        viewModel?.clearInviteCode()
    }
}
