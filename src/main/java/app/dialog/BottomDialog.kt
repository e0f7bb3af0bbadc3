/*
 * Base dialog pinned to the bottom of the screen, spanning the full width and as tall as its
 * content. Every constructor applies this window setup right after the superclass creates the
 * window.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager
import com.zenbevio.commonlib.R

/**
 * 居底部对话框
 */
open class BottomDialog : Dialog {
    /**
     * A null context fails here with a NullPointerException from the !! check, before any window
     * setup runs.
     */
    constructor(context: Context?) : super(context!!, R.style.AnimatorDialogStyle) {
        setupWindow()
    }


    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId) {
        setupWindow()
    }

    constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context!!, cancelable, cancelListener) {
        setupWindow()
    }

    private fun setupWindow() {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val params: WindowManager.LayoutParams = window.attributes
        // Zero decor padding lets the content reach the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.y = 0
        window.attributes = params
    }

    override fun show() {
        super.show()
    }
}
