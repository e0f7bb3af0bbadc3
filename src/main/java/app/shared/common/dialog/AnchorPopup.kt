/*
 * Shows a hint bubble under an anchor view. The Builder collects the activity, anchor, size,
 * gravity and focus, and its show() builds a one-use AnchorPopup that creates the PopupWindow.
 */
package app.shared.common.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.zenbevio.commonlib.R

/**
 * A hint bubble of a given size shown below an anchor view (centred on it with
 * Gravity.CENTER_HORIZONTAL); a focusable one closes on an outside touch.
 */
class AnchorPopup private constructor(private val builder: Builder) {

    private fun show() {
        // With no activity or anchor, or a finishing activity, nothing is shown.
        val activity = builder.activity ?: return
        val anchor = builder.anchorView ?: return
        if (activity.isFinishing) return
        val content = LayoutInflater.from(activity).inflate(R.layout.app_popup_anchor_hint, null)
        val popup = PopupWindow(content, builder.width, builder.height, builder.focusable)
        // Outside touches dismiss the bubble only when it is focusable.
        popup.isOutsideTouchable = builder.focusable
        // The bubble is dismissed when the anchor leaves its window, and the listener then removes
        // itself.
        anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                popup.dismiss()
            }
        })
        // Centring shifts the bubble by half the width difference: a 300 px anchor and a 200 px
        // bubble give 50. Any other gravity gives 0, which lines up the left edges. A bubble wider
        // than its anchor gets a negative offset.
        val xOff = if (builder.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) {
            (anchor.width - builder.width) / 2
        } else 0
        // Showing is posted to the anchor's queue, and the finishing check is made again when it
        // runs.
        anchor.post {
            if (!activity.isFinishing) popup.showAsDropDown(anchor, xOff, 0)
        }
    }

    class Builder {
        internal var activity: Activity? = null
        internal var gravity: Int = Gravity.START
        internal var focusable: Boolean = false
        internal var width: Int = 0
        internal var height: Int = 0
        internal var anchorView: View? = null

        fun setActivity(activity: Activity?) = apply { this.activity = activity }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setAnchorView(anchorView: View) = apply { this.anchorView = anchorView }

        /**
         * Each call builds a new popup, even from the same Builder.
         */
        fun show() = AnchorPopup(this).show()
    }
}
