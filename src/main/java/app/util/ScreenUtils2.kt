/*
 * Converts between dp and pixels and reads the screen size from the context's display metrics. The
 * many names, and the ScreenUtils alias, all route to getScreenWidth, getScreenHeight or the float
 * dp2px. hasNavigationBar instead compares the display's real and usable sizes.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager

/** Old name of the same helper. */
typealias ScreenUtils = ScreenUtils2

/**
 * Screen size and dp/px conversion.
 */
object ScreenUtils2 {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    @JvmStatic
    fun getScreenSize(context: Context): Int = getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dp2Px(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dp2Px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)

    /**
     * Adding 0.5 rounds to the nearest value: 30 px at density 2.75 is 10.9, giving 11.
     */
    @JvmStatic
    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /** True when the window's real height exceeds its usable height, i.e. a navigation bar takes room. */
    @JvmStatic
    fun hasNavigationBar(activity: Activity, window: Window): Boolean {
        val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val real = Point()
        val usable = Point()
        display.getRealSize(real)
        display.getSize(usable)
        // Also false when the window has hidden the navigation bar with
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION. The infix and binds before == 0, so the flag is tested
        // first.
        return real.y != usable.y && window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
    }
}
