/*
 * Collects a payment password twice and submits it through RedbagVM, either as a first-time set or
 * as a change. initView picks the mode from the "type" intent extra and reads the phone and code
 * that change mode sends. Each input widget's completion callback stores its text in pwd1 or pwd2.
 * The commit click checks both values and then calls the view model method for the chosen mode.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.util.ToastUtils
import app.util.setOnSingleClickAction
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.pwddialog.VerificationCodeInput
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel.RedbagVM
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : BaseActivity<RedbagVM>() {
    // True only when the "type" extra equals TYPE_SET; a missing or different value means change
    // mode.
    private var isSetPwd = false

    // Each holds the last completed entry of its widget; an empty string means that widget has not
    // completed yet.
    private var pwd1 = ""
    private var pwd2 = ""
    private var phone: String? = null
    private var code: String? = null

    override fun getContentLayoutId() = R.layout.activity_set_password

    override val viewModel: RedbagVM? by lazy { createViewModel(this, RedbagVM::class.java) }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        isSetPwd = intent.getStringExtra("type") == TYPE_SET
        if (isSetPwd) {
            findViewById<ImageView>(R.id.iv_img).visibility = View.INVISIBLE
            title_bar.setTitle(getString(R.string.set_pwd))
        }
        // Phone and code are read only by the change branch, which force-unwraps them, so change
        // mode needs both extras.
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("data")
    }

    override fun listenerViewModel() {

    }

    override fun initListener() {
        super.initListener()
        findViewById<VerificationCodeInput>(R.id.et_pwd1).setOnCompleteListener(object : VerificationCodeInput.OnCompleteListener {
            override fun onComplete(content: String) {
                pwd1 = content
            }
        })
        findViewById<VerificationCodeInput>(R.id.et_pwd2).setOnCompleteListener(object : VerificationCodeInput.OnCompleteListener {
            override fun onComplete(content: String) {
                pwd2 = content
            }
        })
        findViewById<Button>(R.id.tv_commit).setOnSingleClickAction {

            // The checks run in order: first entry missing, second entry missing, mismatch, then
            // submit by mode.
            if (TextUtils.isEmpty(pwd1)) {
                ToastUtils.show("请输入密码")
            } else if (TextUtils.isEmpty(pwd2)) {
                ToastUtils.show("请再次输入密码")
            } else if (pwd1 != pwd2) {
                ToastUtils.show("两次输入的密码不一致")
                // On a mismatch, both widgets and both stored values are reset, so the user must
                // re-enter both.
                findViewById<VerificationCodeInput>(R.id.et_pwd1).clear()
                findViewById<VerificationCodeInput>(R.id.et_pwd2).clear()
                pwd1 = ""
                pwd2 = ""
            } else if (isSetPwd) {
                viewModel?.setpaypwd(pwd1)
            } else {
                //修改密码
                viewModel?.modifypaypwd(phone!!,code!!,pwd1)
            }
        }
    }

    companion object{
        /**
         * Callers pass this value in the "type" extra to pick set mode.
         */
        const val TYPE_SET = "setPwd"
    }
}
