/*
 * Shows a customer-service text with a copy button, which puts that text on the system clipboard
 * as plain text and shows a toast; initView also switches to the black status bar.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.ToastUtils
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import kotlinx.android.synthetic.main.user_activity_customer_service.*

class CustomerServiceActivity : SimpleBaseActivity() {
    override fun getContentLayoutId() = R.layout.user_activity_customer_service

    override fun initListener() {
        super.initListener()
        btn_copy.setOnClickListener {
            //获取剪贴板管理器：
            clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, tv_customer_service.text))

            if (clipboardManager.hasPrimaryClip()) {
                clipboardManager.primaryClip?.getItemAt(0)?.text
            }
            ToastUtils.show("复制成功")
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }

    // Assigned only inside the copy click handler, so reading it before the first click throws.
    private lateinit var clipboardManager: ClipboardManager
}
