/*
 * A QR-code scanning screen built on an HMS Scan Kit RemoteView, with an animated scan line moving
 * over the finder area. onCreate derives the line's start and end Y from dimensions and builds the
 * scan bounding box around that travel. It then creates the RemoteView, adds it to the rim1 frame
 * and starts the animation. The first usable result pauses continuous scanning, hands the raw text
 * to the view model and stops the line. The view model's resultLiveData then triggers navigation.
 * The lifecycle callbacks are forwarded to the RemoteView, which is held in companion-level state.
 */
package com.zenbevio.commonlib.utils.scan

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.BaseActivity
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import kotlinx.android.synthetic.main.activity_scan_kit.*

class MyScanKitActivity : BaseActivity<ScanQrCodeViewModel>() {

    companion object {

        private var screenWidth: Int = 0
        private var screenHeight: Int = 0
        /**
         * Companion-level, so it is shared across instances; onDestroy clears it.
         */
        private var scanView: RemoteView? = null
        const val DEFAULT_FINDER_SIZE = 300
        private const val SCAN_RESULT_KEY = "scanResult"
        private const val TAG = "DefinedActivity"

        fun getScreenWidth(): Int {
            return screenWidth
        }

        fun getScreenHeight(): Int {
            return screenHeight
        }

        fun getScanResultKey(): String {
            return SCAN_RESULT_KEY
        }

        fun setScreenWidth(screenWidth: Int) {
            Companion.screenWidth = screenWidth
        }

        fun setScreenHeight(screenHeight: Int) {
            Companion.screenHeight = screenHeight
        }

        fun getFinderSize(): Int {
            return DEFAULT_FINDER_SIZE
        }
    }

    // Created on the first getViewModel call.
    private val viewModelLazy: Lazy<ScanQrCodeViewModel> = lazy {
        createViewModel(this, clazz = ScanQrCodeViewModel::class.java)
    }

    override fun getViewModel(): ScanQrCodeViewModel? {
        return viewModelLazy.value
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan_kit
    }

    override fun initListener() {
        super.initListener()
        val backImg = back_img
        backImg.setOnClickListener {
            // Clicks within 600 ms of the last accepted click are ignored.
            if (System.currentTimeMillis() - backImg.getLastClickTime() > 600) {
                backImg.setLastClickTime(System.currentTimeMillis())
                onBackPressed()
            }
        }
    }

    override fun listenerViewModel() {
        // Every non-null value emitted by resultLiveData opens the audience screen with that
        // value.
        getViewModel()?.resultLiveData?.observe(this, {
            it?.let {
                Navigator.openLiveAudience(this,it)
            }
        })


    }


    // Null means the animation was never started or has been stopped; stopScanAnimation drops it,
    // so the next start builds a new one.
    private var scanLineAnimator: ObjectAnimator? = null
    private var finderStartY = 0
    private var finderEndY = 0


    private fun startScanAnimation() {

        // No animator yet: create one. Animator exists but is idle: restart it and show the line
        // again.
        if (scanLineAnimator == null) {
            scan_view_finder.visibility = View.VISIBLE
            scanLineAnimator = ObjectAnimator.ofFloat(
                scan_view_finder, "translationY", finderStartY.toFloat(),
                finderEndY.toFloat()
            )
            // Each sweep from finderStartY to finderEndY takes 2500 ms and jumps back to the start
            // forever.
            scanLineAnimator!!.duration = 2500
            scanLineAnimator!!.repeatCount = ValueAnimator.INFINITE
            scanLineAnimator!!.repeatMode = ValueAnimator.RESTART
            scanLineAnimator!!.start()
        } else if (!scanLineAnimator!!.isRunning) {
            scan_view_finder.visibility = View.VISIBLE
            scanLineAnimator!!.start()
        }
    }

    private fun stopScanAnimation() {
        // Hides the line, cancels a running animator and discards it.
        scan_view_finder.visibility = View.GONE
        if (scanLineAnimator != null) {
            if (scanLineAnimator!!.isRunning) {
                scanLineAnimator!!.cancel()
            }
            scanLineAnimator = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The end Y is measured up from the screen bottom, so the line's travel scales with the
        // screen height.
        finderStartY = resources.getDimensionPixelSize(R.dimen.px_180)
        finderEndY =
            ScreenUtils2.getScreenHeight(this) - resources.getDimensionPixelSize(R.dimen.px_280)
        val rectLeft =
            resources.getDimensionPixelSize(R.dimen.px_96)

        val dm = resources.displayMetrics
        val density = dm.density

        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels


        // Inset px_96 on both sides, and px_20 beyond the line's travel above and below; for
        // example, with px_20 at 20 and finderStartY at 180, the top is 160.
        val rect = Rect()
        rect.left = rectLeft
        rect.right =
            ScreenUtils2.getScreenWidth(this) - resources.getDimensionPixelSize(R.dimen.px_96)
        rect.top =
            finderStartY - resources.getDimensionPixelSize(R.dimen.px_20)
        rect.bottom =
            finderEndY + resources.getDimensionPixelSize(R.dimen.px_20)

        // The format restricts recognition to QR codes.
        scanView = RemoteView.Builder().setContext(this).setBoundingBox(rect)
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build()
        // The saved state is forwarded so the RemoteView follows the activity lifecycle from
        // creation on.
        scanView?.onCreate(savedInstanceState)
        scanView?.setOnResultCallback(object : OnResultCallback {
            override fun onResult(results: Array<out HmsScan>?) {
                // A result is accepted only when the array is non-empty, its first entry is
                // non-null and that entry has a non-empty originalValue; only that first code is
                // used.
                if (results != null && results.isNotEmpty() && results[0] != null && !TextUtils.isEmpty(
                        results[0].originalValue
                    )
                ) {
                    //避免插叙
                    scanView?.pauseContinuouslyScan()
                    getViewModel()?.handleScanResult(results[0].originalValue)
                    stopScanAnimation()
                }
            }
        })
        //将该view添加至布局中
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // MATCH_PARENT lets the camera view fill the rim1 container.
        findViewById<FrameLayout>(R.id.rim1).addView(scanView, params)
        startScanAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView?.onDestroy()
        scanView = null
        stopScanAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the line's position; after a result the animator is null, so onResume does
        // not restart it.
        scanView?.onPause()
        scanLineAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        scanView?.onResume()
        scanLineAnimator?.resume()
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded so the RemoteView can open and release its resources with
        // the activity.
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }
}
