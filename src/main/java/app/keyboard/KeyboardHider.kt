/*
 * Hides the soft keyboard when a touch-down lands outside the focused EditText, unless it falls
 * inside one of the excluded views; an Activity is expected to pass its touch events in. helper
 * simply returns the companion itself.
 */
package app.keyboard

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class KeyboardHider {
    companion object {
        val helper: Companion
            get() = this

        fun hideIfTouchOutside(activity: Activity, ev: MotionEvent, excludeViews: List<View>) =
            hideKeyboardOnTouch(activity, ev, excludeViews)

        /**
         * True only when the focused view is an EditText and the touch misses it; no focus or any
         * other view type gives false.
         */
        private fun isOutsideEditText(v: View?, ev: MotionEvent): Boolean {
            return if (v != null && v is EditText) {
                !isTouchInside(v, ev)
            } else {
                false
            }
        }

        /**
         * Bounds are exclusive: for a view at left 100 with width 50, rawX 100 counts as outside
         * and 120 as inside.
         */
        private fun isTouchInside(v: View, ev: MotionEvent): Boolean {
            val loc = intArrayOf(0, 0)
            v.getLocationInWindow(loc)
            val left = loc[0]
            val top = loc[1]
            val bottom = top + v.height
            val right = left + v.width
            return (ev.rawX > left && ev.rawX < right &&
                    ev.rawY > top && ev.rawY < bottom)
        }

        fun hideKeyboardOnTouch(activity: Activity, ev: MotionEvent, excludeViews: List<View>) {
            // Only ACTION_DOWN is checked, so moves and ups never hide the keyboard.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                if (!excludeViews.isEmpty()) {
                    // a touch on any excluded view keeps the keyboard open
                    for (view in excludeViews) {
                        if (isTouchInside(view, ev)) return
                    }
                }
                val v = activity.currentFocus
                if (isOutsideEditText(v, ev)) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v!!.windowToken, 0)
                }
            }
        }
    }
}
