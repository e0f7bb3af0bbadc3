package app.util

import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts on the application context. type: 0 plain, 1 success, 2 warning.
 */
object ToastUtils {

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence?, type: Int = 0) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    @JvmOverloads
    fun show(@StringRes resId: Int, type: Int = 0) = show(AppUtils.getApp().getString(resId), type)

    @JvmStatic
    fun showShort(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showShort(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showShortToast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showText(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showMessage(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun toast(msg: CharSequence?) = show(msg)

    @JvmStatic
    fun showRes(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showToastWithType(msg: CharSequence?, type: Int) = show(msg, type)

    @JvmStatic
    fun showSuccess(msg: CharSequence?) = show(msg, 1)

    @JvmStatic
    fun showWarning(msg: CharSequence?) = show(msg, 2)

    @JvmStatic
    fun showErrorToast(msg: CharSequence?) = show(msg, 2)
}
