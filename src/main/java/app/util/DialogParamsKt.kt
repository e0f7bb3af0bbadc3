/*
 * Sets a dialog window's width from the screen width, either minus a margin read from a dimension
 * resource or as full width with bottom gravity. Both change the window's attributes in place and
 * do nothing when the window or its attributes are null.
 */
package app.util

import android.app.Dialog
import android.view.Gravity
import androidx.annotation.DimenRes

/**
 *  中间显示
 */
fun Dialog.initCenterParams(@DimenRes expectWidthMargin: Int) {
    window?.apply {
        attributes?.apply {
            // For example, a 1080 px screen and a margin resolving to 60 px give a width of 1020
            // px; gravity is left unchanged.
            width =
                ScreenUtils.getScreenWidth(this@initCenterParams.context) - (this@initCenterParams.context.resources.getDimensionPixelSize(
                    expectWidthMargin
                ))
        }
    }
}

fun Dialog.showBottomParams() {
    window?.apply {
        attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ScreenUtils.getScreenWidth(this@showBottomParams.context)
        }
    }
}

@JvmName("initCenterParamsOf")
fun initCenterParams(dialog: Dialog, @DimenRes expectWidthMargin: Int) = dialog.initCenterParams(expectWidthMargin)

@JvmName("showBottomParamsOf")
fun showBottomParams(dialog: Dialog) = dialog.showBottomParams()
