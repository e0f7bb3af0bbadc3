/*
 * Asks the server whether a newer version exists, keeps its http download link and publishes the
 * version name; openDownloadUrl opens that stored link, so it depends on an earlier successful
 * checkUpdate.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import user.api.UpdateVersionApi

class AboutViewModel(context: Application) : BaseViewModel(context) {
    private val repository: UpdateVersionApi = UpdateVersionApi()

    val versionLiveData = MutableLiveData<String>()

    /**
     * Set only by checkUpdate, when an update with an http link arrives.
     */
    private var downloadUrl = ""

    fun openDownloadUrl() {
        startActivity.value = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(downloadUrl)
        }
    }

    fun checkUpdate() {
        launch({
            repository.checkVersionUpdate()
        }, {
            val bean = it.data
            if (it.code == 0 && bean != null) {
                if (bean.is_update == 1 && !TextUtils.isEmpty(bean.url) && bean.url.startsWith("http")) {
                    downloadUrl = bean.url
                    versionLiveData.value = bean.version
                } else {
                    if (bean.is_update != 1) {
                        showSuccessToast.value = "已是最新版本"
                    }
                }
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingView = true)
    }
}
