/*
 * Reads system bar sizes from the platform's own dimen resources and sets the status bar's colour,
 * transparency and icon shade on an activity's window. Several public names are aliases for one
 * method each, so changing transparentStatusBar, getStatusBarStyle or getStatusBarHeight changes
 * every alias. Screen height and dp conversion are passed on to ScreenUtils2.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * Status bar and bar-height helpers.
 */
object ScreenUtil {

    private fun dimenOf(name: String): Int {
        val res = Resources.getSystem()
        // Looks the name up among the android package's dimens. An unknown name gives id 0, so the
        // result is 0 pixels instead of an exception.
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = dimenOf("status_bar_height")

    /**
     * The context is ignored; the value comes from the system resources.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = getStatusBarHeight()

    @JvmStatic
    fun statusBarHeight(): Int = getStatusBarHeight()

    @JvmStatic
    fun getTopInset(context: Context?): Int = getStatusBarHeight()

    @JvmStatic
    fun getNavigationBarHeight(): Int = dimenOf("navigation_bar_height")

    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int = ScreenUtils2.getScreenHeight(context)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = ScreenUtils2.dp2px(context, dp)

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        // The translucent flag has to be cleared and the window has to draw bar backgrounds,
        // otherwise statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Existing visibility flags are kept, and the added layout flags let content extend under
        // the status bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setTranslucentStatusBar(activity: Activity) = transparentStatusBar(activity)

    @JvmStatic
    fun applyStatusBarMode(activity: Activity) = transparentStatusBar(activity)

    /**
     * Sets dark (true) or light (false) status bar icons. Returns 0 when the system cannot,
     * otherwise the Android version code that did it.
     */
    @JvmStatic
    fun getStatusBarStyle(activity: Activity, dark: Boolean): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-status-bar bit and leaves the other visibility flags as they
            // were.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        return Build.VERSION.SDK_INT
    }

    @JvmStatic
    fun getStatusBarMode(activity: Activity, dark: Boolean): Int = getStatusBarStyle(activity, dark)

    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, dark: Boolean): Int = getStatusBarStyle(activity, dark)

    /** Colours the status bar; alpha 0..255 darkens the colour by that much. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Each colour channel is scaled by 1 - alpha/255 and the colour's own alpha is kept: alpha
        // 51 gives 0.8, so red 200 becomes 160.
        val a = 1 - alpha / 255f
        window.statusBarColor = Color.argb(
            Color.alpha(color),
            (Color.red(color) * a).toInt(),
            (Color.green(color) * a).toInt(),
            (Color.blue(color) * a).toInt()
        )
    }
}
