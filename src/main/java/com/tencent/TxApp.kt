package com.tencent

import android.app.Application
import android.content.pm.PackageManager
import app.api.upload.CrashInitializer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.qcloud.tim.uikit.TUIKit

/**
 * The IM module, loaded by reflection from BaseApplication and the main view model once the
 * agreement is accepted: starts the IM SDK with the app id from the manifest meta-data
 * "TIM_SDK_APP_ID" and passes a kick-off to TUIKit's listeners.
 */
class TxApp : CrashInitializer {
    override fun init(application: Application) {
        val sdkAppId = try {
            application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
                .metaData?.getInt("TIM_SDK_APP_ID", 0) ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
        V2TIMManager.getInstance().initSDK(application, sdkAppId, V2TIMSDKConfig(), object : V2TIMSDKListener() {
            override fun onKickedOffline() {
                TUIKit.notifyForceOffline()
            }
        })
    }
}
