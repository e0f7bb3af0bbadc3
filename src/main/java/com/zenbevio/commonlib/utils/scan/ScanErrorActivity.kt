/*
 * An error screen shown after a scan that cannot be used. The integer "type" extra picks the
 * message. The retry button reopens ScanQrCodeActivity with a slide transition and closes this
 * screen.
 */
package com.zenbevio.commonlib.utils.scan

import android.content.Intent
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_scan_error.*

class ScanErrorActivity : SimpleBaseActivity() {

    companion object {
        /**默认type为0*/
        const val TYPE_DEFAULT = 0

        /**无效二维码为1*/
        const val TYPE_INVALID = 1

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan_error
    }

    override fun initListener() {
        super.initListener()
        val backRetry = tv_back_retry
        // Clicks within 600 ms of the last accepted click are ignored.
        backRetry.setOnClickListener {
            if (System.currentTimeMillis() - backRetry.getLastClickTime() > 600) {
                backRetry.setLastClickTime(System.currentTimeMillis())
                startActivity(Intent(this, ScanQrCodeActivity::class.java))
                // Must run right after startActivity so the custom slide animation replaces the
                // default one.
                overridePendingTransition(R.anim.anim_page_left_enter, R.anim.anim_page_right_exit)
                //关闭当前页
                finish()
            }

        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        /**0 扫码内容非本平台提供，1 无效二维码*/
        when (intent?.getIntExtra("type", TYPE_DEFAULT) ?: TYPE_DEFAULT) {
            TYPE_DEFAULT -> {
                tv_error_text.text = "扫码内容非示例平台提供"

            }
            TYPE_INVALID -> {
                tv_error_text.text =
                    "该二维码不能使用\n请核实二维码正确性"
            }
        }
    }
}
