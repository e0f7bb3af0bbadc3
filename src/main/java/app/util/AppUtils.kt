/*
 * Keeps the Application given to init for static access, and answers version, API-level and
 * vibration questions.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Holds the application object and answers version and device questions about it.
 */
@SuppressLint("StaticFieldLeak")
object AppUtils {

    /**
     * Every getter throws UninitializedPropertyAccessException until init has run.
     */
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun getApp(): Application = app

    @JvmStatic
    fun getApplication(): Application = app

    @JvmStatic
    fun getContext(): Context = app

    /**
     * Falls back to the application itself when it has no application context.
     */
    @JvmStatic
    fun getAppContext(): Context = app.applicationContext ?: app

    /**
     * A missing version name comes back as an empty string.
     */
    @JvmStatic
    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionName(context: Context): String = getVerName(context)

    /** Runtime permissions exist from Android 6: granted ones are filtered out before asking. */
    @JvmStatic
    fun needCheckGrantedFirst(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * This is the same API 23 check as needCheckGrantedFirst.
     */
    @JvmStatic
    fun needFilterGranted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun vibrate(context: Context) {
        // Without a vibrator service nothing happens.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up this is a 30 ms one-shot at default strength; older versions use
            // the 30 ms call.
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(30)
        }
    }
}
