package app.media

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Reports the soft keyboard showing and hiding, judged from the visible height of the activity's window.
 */
object KeyboardVisibilityListener {

    interface KeyboardListener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    @JvmStatic
    fun attach(activity: Activity, listener: KeyboardListener) {
        val root = activity.window.decorView
        var shown = false
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val keyboardHeight = root.height - visible.bottom
            // More than a fifth of the screen hidden at the bottom counts as the keyboard.
            val isShown = keyboardHeight > root.height / 5
            if (isShown != shown) {
                shown = isShown
                if (isShown) listener.onKeyboardShown(keyboardHeight) else listener.onKeyboardHidden(keyboardHeight)
            }
        })
    }
}
