/*
 * Acts as an invisible launcher for the scanner: it asks for the camera permission with no
 * rationale and, once granted, starts MyScanKitActivity for a result and finishes itself straight
 * away; on denial it just finishes. The extension startScan checks the permission again through
 * ScanUtil using the app's target SDK, and passes the scan mode from the analyzer options as an
 * intent extra.
 */
package com.zenbevio.commonlib.utils.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import app.base.permission.PermissionRequester
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.scankit.util.a

/**
 * 扫码工具，调用huawei sdk扫码
 */
class ScanQrCodeActivity : SimpleBaseActivity() {
    /**
     * Passed through startScan to startActivityForResult as the scanner's request code.
     */
    private val requestCode = 0x0001
    override fun getContentLayoutId(): Int = R.layout.activity_empty

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(Manifest.permission.CAMERA),
            onGranted = {
                startScan(
                    requestCode,
                    HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create()
                )
                finish()
            },
            onDenied = {
                finish()
            }
        )
    }

    /**
     * 打开扫码页面，返回0表示已打开，返回1表示没有相机权限
     */
    private fun Activity.startScan(requestCode: Int, options: HmsScanAnalyzerOptions?): Int {
        val currentApiVersion: Int
        // ScanUtil.selfPermissionGranted takes this app's target SDK, read from its own package
        // info.
        currentApiVersion = try {
            val info: PackageInfo = this.packageManager
                .getPackageInfo(this.packageName, 0)
            val applicationInfo = info.applicationInfo
            applicationInfo.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            a.d("exception", "NameNotFoundException")
            // Fallback target SDK used when the app's own package cannot be found.
            28
        }
        return if (ScanUtil.selfPermissionGranted(this, currentApiVersion, Manifest.permission.CAMERA)) {
            val intent = Intent(this, MyScanKitActivity::class.java)
            if (null != options) {
                intent.putExtra("ScanFormatValue", options.mode)
            }
            startActivityForResult(intent, requestCode)
            0
        } else {
            // onCreate ignores this result and finishes in either case.
            1
        }
    }

}
