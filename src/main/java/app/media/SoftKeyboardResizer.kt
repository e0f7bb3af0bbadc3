package app.media

import android.app.Activity
import android.view.WindowManager

/**
 * Makes the activity's content shrink above the soft keyboard instead of being covered by it.
 */
object SoftKeyboardResizer {
    @JvmStatic
    fun attach(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
