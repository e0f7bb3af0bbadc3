/*
 * Pushes popup settings onto a PopupWindow and holds the content view that Popup later measures
 * and reports. Params collects the builder's values, and apply hands them to the controller in a
 * fixed order. Content comes first and throws if neither a view nor a layout id is set, followed
 * by size, touch behaviour, the optional window alpha and the optional animation style.
 * setWindowAlpha only changes the window of an Activity context and does nothing for any other
 * context.
 */
package g.m.b.j.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow

class PopupController(
    private val context: Context,
    private val popupWindow: PopupWindow
) {
    /**
     * This is set by setContentView or by inflation, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var  mPopupView: View
    private lateinit var mWindow: Window
    /**
     * Once this is non-zero, every inflateContent call replaces mPopupView with a fresh inflation
     * of the layout.
     */
    private var layoutResId = 0

    fun setWindowAlpha(alpha: Float) {
        if (context is Activity) {
            mWindow = context.window
            val lp = mWindow.attributes
            lp.alpha = alpha
            mWindow.attributes = lp
        }
    }

    fun setLayoutResId(layoutResId: Int) {
        this.layoutResId = layoutResId
        inflateContent()
    }

    fun setContentView(contentView: View) {
        mPopupView = contentView
        inflateContent()
    }

    private fun inflateContent() {
        if (layoutResId != 0) {
            // The null root means the layout's own layout_ attributes have no parent to apply to.
            mPopupView = LayoutInflater.from(context).inflate(layoutResId, null)
        }
        popupWindow.contentView = mPopupView
    }

    private fun setAnimationStyle(animationStyle: Int) {
        popupWindow.animationStyle = animationStyle

    }

    private fun applyTouchBehavior(focusable: Boolean) {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // One flag drives both outside touches and focus, so a non-focusable popup also ignores
        // outside touches.
        popupWindow.isOutsideTouchable = focusable
        popupWindow.isFocusable = focusable
    }

    private fun setSize(width: Int, height: Int) {
        // Params defaults to WRAP_CONTENT (non-zero), which reaches the else branch and gives the
        // same result.
        if (width == 0 || height == 0) {
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            popupWindow.width =  width
            popupWindow.height = height
        }
    }

    class Params(val context: Context) {
        var layoutResId = 0
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var dimBehind = false
        var hasAnimationStyle = false
        var dimAmount = 0f
        var animationStyle = 0
        var contentView: View? = null
        var focusable = true
        fun apply(controller: PopupController) {
            if (contentView != null) {
                controller.setContentView(contentView!!)
            } else if (layoutResId != 0) {
                controller.setLayoutResId(layoutResId)
            } else {
                // This is thrown from build, before any size or dim is applied.
                throw IllegalArgumentException("PopupView\'s contentView is null")
            }
            controller.setSize(width, height)
            controller.applyTouchBehavior(focusable)
            if (dimBehind) {
                // dimAmount is used directly as the window alpha, and it is never reset here.
                controller.setWindowAlpha( dimAmount)
            }
            if (hasAnimationStyle) {
                controller.setAnimationStyle(animationStyle)
            }
        }


    }
}
