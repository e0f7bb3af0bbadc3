/*
 * Shows the installed app version and lets the user check for an update. A throttled tap asks the
 * view model to check, and each version result it posts opens a hint dialog whose confirm button
 * opens the download link.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.widget.TextView
import app.dialog2.VersionHintDialog
import app.util.AppUtils
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.AboutViewModel

class AboutActivity : BaseActivity<AboutViewModel>() {
    override val viewModel: AboutViewModel? by lazy {
        createViewModel(this, null, AboutViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_about
    }

    override fun initListener() {
        super.initListener()
        val btnUpdate: TextView = findViewById(R.id.tv_inspect_version)
        // The listener takes this activity so it can reach the view model, and it drops taps that
        // come within 600 ms of the last accepted one.
        btnUpdate.setOnClickListener(ThrottleClickListener(btnUpdate,this))
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        val tvAppVersion: TextView = findViewById(R.id.tv_current_version)
        tvAppVersion.text = "当前版本：V${AppUtils.getVersionName(this)}"
    }

    override fun listenerViewModel() {
        viewModel?.versionLiveData?.observe(this) {
            // Null values are skipped; only a non-null result creates and shows a new dialog.
            it ?: return@observe
            VersionHintDialog(this,it)
                .apply {
                    setOnConfirm {
                        viewModel?.openDownloadUrl()
                    }
                }.show()
        }
    }

}
