/*
 * Shows a centered image announcement in the NormalDialogStyle theme. onCreate sets the layout,
 * sizes the window and then attaches click handlers. The close icon and the announcement image
 * both just dismiss the dialog. Each handler ignores taps that arrive within 600 ms of the last
 * accepted tap on its own view.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.Common

/**
 * 公告弹窗，点击关闭按钮或公告图片都会关闭弹窗
 */
class AnnouncementDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_advertising)
        // Runs after setContentView so the sizes go onto the window of the inflated dialog; width
        // and height are whatever computeRealHeight returns for 480 and 640.
        setWindowSize()
        bindListeners()
    }

    private fun setWindowSize() {
        window?.apply {
            val layoutParams = attributes
            layoutParams ?: return
            layoutParams.width = Common.instance.computeRealHeight(480)
            layoutParams.height = Common.instance.computeRealHeight(640)
        }
    }


    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener(CloseClickListener(this, this@AnnouncementDialog))
        }
        findViewById<ImageView>(R.id.iv_announcement).apply {
            setOnClickListener(AnnouncementClickListener(this, this@AnnouncementDialog))
        }
    }

    class CloseClickListener(
        private val view: View,
        private val dialog: AnnouncementDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Debounce example: a tap at 1000 ms is accepted and stored, a tap at 1400 ms (400
            // apart) is dropped, and a tap at 1700 ms (700 apart) passes.
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }

    }

    class AnnouncementClickListener(
        private val view: View,
        private val dialog: AnnouncementDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Same 600 ms gate as the close button, tracked separately on the image view.
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }

    }
}
