/*
 * Screen where a user arriving with a WechatUserBean binds a phone number, driven by
 * BindingPhoneViewModel through LiveData. start() packs the bean under the "data" extra, the
 * BaseActivity hooks set up the fields and listeners, and listenerViewModel subscribes to the view
 * model. Text watchers on the phone and captcha fields push both current values to submitInput,
 * and the result LiveData turns the bind button on or off. The captcha button requests a code, and
 * countdown values keep it disabled until "0" arrives. Invitation code edits go to
 * checkInvitationCode, and every invitationCode emission resubmits the phone and captcha.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import app.api.upload.UploadApi
import app.callback.TextWatcherAdapter2
import app.usercenter.dialog.area.SelectAreaDialog
import app.util.changeLetterSpacingRes
import app.util.clearFocusIfTouchedOutside
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setMaxLength
import app.util.setOnSingleClickListener
import app.util.GlideHelper.withFragmentActivity
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.BindingPhoneViewModel
import com.zenbevio.usercenter.bean.WechatUserBean
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.android.synthetic.main.user_activity_binding_phone.*

class BindingPhoneActivity : BaseActivity<BindingPhoneViewModel>(), View.OnClickListener, UploadApi {


    // Built lazily on first access with this activity as owner; the nullable type means every use
    // below goes through a safe call.
    override val viewModel: BindingPhoneViewModel? by lazy { createViewModel(this, modelClass = BindingPhoneViewModel::class.java) }

    companion object {

        /**
         * Does nothing for a null context; otherwise the bean travels under the key "data", which
         * any reader of this intent must use.
         */
        fun start(context: Context?, data: WechatUserBean) {
            context?.also {
                Intent(it, BindingPhoneActivity::class.java).apply {
                    putExtra("data", data)
                }.run(it::startActivity)
            }
        }
    }

    override fun getContentLayoutId() = R.layout.user_activity_binding_phone

    override fun initListener() {
        super.initListener()
        // Both views route into onClick below, which dispatches by view id.
        user_bt_binding_phone.setOnSingleClickListener(this@BindingPhoneActivity)
        user_tv_get_captcha.setOnSingleClickListener(this@BindingPhoneActivity)
        bindTextWatchers()
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // 限制验证码等输入文本长度（限4位）
        user_et_captcha.setMaxLength(4)
        user_et_invitation_code_layout.hint = getString(R.string.user_fill_in_invitation_code_must)
        // The invitation code is capped at 6 characters; assigning filters replaces any filters
        // the field already had.
        user_et_invitation_code.filters = arrayOf(InputFilter.LengthFilter(6))
    }

    fun resetInvitationCode() {
        // Setting empty text fires the invitation watcher, so checkInvitationCode("") runs before
        // the row is hidden and the binding state is cleared.
        user_et_invitation_code.setText("")
        lay_invite.visibility = View.GONE
        v_line_invite.visibility = View.GONE
        viewModel?.clearBindingState()
    }

    override fun listenerViewModel() {
        viewModel?.result?.observe(this, Observer {
            user_bt_binding_phone.isEnabled = it
        })
        viewModel?.countdown?.observe(this, Observer {
            // Only the exact string "0" re-enables the button; any other value, such as "59", is
            // formatted into the countdown text and keeps it disabled, which blocks repeat
            // requests.
            if ("0" == it) {
                user_tv_get_captcha.isEnabled = true
                user_tv_get_captcha.text = getString(R.string.user_get_captcha)
            } else {
                user_tv_get_captcha.isEnabled = false
                user_tv_get_captcha.text = String.format(getString(R.string.user_get_captcha_countdown), it)
            }
        })

        // The no-op observer keeps selectedArea active for this lifecycle without updating any
        // view.
        viewModel?.selectedArea?.observe(this, EmptyObserver)
        viewModel?.userInfo?.observe(this, Observer {
            if (it != null) {
                withFragmentActivity(this).asDrawable()
                        .transform(CircleCrop())
                        .load(it.headimgurl)
                        .into(this.user_iv_wechat_avatar)
                user_tv_wechat_name.text = it.nickname

            }
        })

        // Each areaCodes emission opens a new dialog, and the picked area goes back through
        // setSelectedArea.
        viewModel?.areaCodes?.observe(this, Observer {
            SelectAreaDialog(this, it)
                    .apply {
                        setAreaListener {
                            viewModel?.setSelectedArea(it)
                        }
                        show()
                    }
        })

        // The emitted value is ignored; the emission only triggers a resubmit of the current phone
        // and captcha.
        viewModel?.invitationCode?.observe(this, Observer {
            commitPhoneAndCaptcha(getPhoneInput(), getCaptchaInput())
        })


    }

    override fun onClick(v: View?) {
        when (v?.id) {
        // 获取手机验证码
            R.id.user_tv_get_captcha -> viewModel?.requestCaptcha(getPhoneInput())
            R.id.user_bt_binding_phone -> viewModel?.bindPhone(getPhoneInput(), getCaptchaInput(), getInvitationCode())
        }
    }

    private fun getCaptchaInput() = getInputText(user_et_captcha)

    private fun getInvitationCode() = getInputText(user_et_invitation_code)

    private fun getPhoneInput() = getInputText(user_et_phone)

    private fun bindTextWatchers() {
        user_et_phone.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                // The new phone text, or "" for a null Editable, is sent with the current captcha
                // so the view model always sees both fields.
                viewModel?.submitInput(s?.toString() ?: "", getCaptchaInput())
                user_et_phone.changeLetterSpacingRes(s)
            }
        })

        user_et_captcha.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                val phone = getPhoneInput()
                val captcha = s?.toString() ?: ""
                commitPhoneAndCaptcha(phone, captcha)
            }
        })

        user_et_invitation_code.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                viewModel?.checkInvitationCode(s?.toString() ?: "")
            }
        })


    }

    // This is the single path to submitInput used by the captcha watcher and the invitationCode
    // observer.
    private fun commitPhoneAndCaptcha(phone: String, captcha: String) {
        viewModel?.submitInput(phone, captcha)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // An Activity only receives touches that no view consumed. On a press there, focus is
        // cleared from the phone and captcha fields, and the keyboard is hidden when the helper
        // reports true.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val focusView = arrayOf(
                    user_et_phone,
                    user_et_captcha)
            if (clearFocusIfTouchedOutside(event, *focusView)) {
                hideKeyboard(this@BindingPhoneActivity, user_et_captcha.windowToken)
            }

        }
        return super.onTouchEvent(event)
    }
}
