/*
 * Shows a square loading box, centred on a dimmed background, whose layout holds a Lottie
 * animation. onCreate sets the layout and sizes the window. When the window detaches, any running
 * animation is cancelled so it does not keep playing after the dialog is gone.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.airbnb.lottie.LottieAnimationView
import com.zenbevio.commonlib.R

/**
 * 加载弹窗
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {

    private fun setWindowLayout() {
        val dialogWindow = this.window
        dialogWindow?.let {
            // If the window has no attributes, sizing is skipped and the theme's layout applies.
            val lp = it.attributes ?: return@let
            lp.width = context.resources.getDimensionPixelOffset(R.dimen.px_200) // 宽度
            lp.height = context.resources.getDimensionPixelOffset(R.dimen.px_200)  // 高度
            lp.gravity = Gravity.CENTER
            // The dim amount runs from 0 (no dimming) to 1 (fully dark), so 0.3 lightly darkens
            // the screen behind the box.
            lp.dimAmount = 0.3f //背景透明度

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setWindowLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view is looked up as nullable, so a layout without it is simply skipped.
        findViewById<LottieAnimationView?>(R.id.view_loading_lottie)?.let {
            if (it.isAnimating) { // 是否正在播放
                it.cancelAnimation() // 停止播放
            }
        }
    }
}
