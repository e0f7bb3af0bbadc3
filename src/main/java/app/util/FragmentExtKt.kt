/*
 * Top-level helpers for views, contexts and fragments: clearing EditText focus on outside touches,
 * showing or hiding the soft keyboard through InputMethodManager, showing a dialog only while the
 * host activity is alive, and launching activities whose class comes from a reified type
 * parameter.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Returns false at the first field that ViewUtils.isTouchInView reports as touched, and leaves the
 * fields after it unchecked, so focus is cleared only on fields checked before that one. With no
 * fields passed it returns true.
 */
fun clearFocusIfTouchedOutside(event: MotionEvent, vararg et: EditText): Boolean {
    et.forEach {
        if (ViewUtils.isTouchInView(it, event)) {
            return false
        } else {
            if (it.isFocused) {
                it.clearFocus()
            }
        }
    }
    return true
}

fun Context?.hideKeyboard(binder: IBinder?) {
    // A null receiver makes this a no-op.
    this?.let {
        val inputMethodManager: InputMethodManager =
            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binder, 0)
    }
}

/**
 * 显示键盘
 */
fun Context?.showKeyboard(view: View) {
    this?.let {
        val inputMethodManager: InputMethodManager =
            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }
}

/**
 * 安全显示dialog
 */
fun Fragment.showDialog(dialog: Dialog?) {
    // Does nothing for a null dialog, a fragment with no activity, a finishing activity, or a
    // dialog already showing.
    dialog?.let {
        val hostActivity: Activity? = activity
        if (hostActivity != null && !hostActivity.isFinishing()) {
            if (!dialog.isShowing) dialog.show()
        }
    }
}

/**
 * 以泛型参数指定目标Activity启动
 */
inline fun <reified T : AppCompatActivity> Fragment.startActivity() {
    val intent = Intent(context, T::class.java)
    startActivity(intent)
}

inline fun <reified T : AppCompatActivity> Fragment.startActivity(intent: Intent) {
    // An intent that already names a component keeps it and T is ignored; context!! throws if the
    // fragment is detached.
    if (intent.component == null) {
        intent.setClass(this.context!!, T::class.java)
    }
    startActivity(intent)
}


inline fun <reified T : AppCompatActivity> Fragment.startActivityForeResult(requestCode: Int = 0) {
    val intent = Intent(context, T::class.java)
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : AppCompatActivity> Fragment.startActivityForeResult(
    requestCode: Int = 0,
    intent: Intent
) {
    if (intent.component == null) {
        intent.setClass(this.context!!, T::class.java)
    }
    startActivityForResult(intent, requestCode)
}

/**
 * JvmName stops this static function's JVM signature from clashing with the Context? extension
 * above, which compiles to the same parameters.
 */
@JvmName("hideKeyboardOf")
fun hideKeyboard(context: Context?, binder: IBinder?) = context.hideKeyboard(binder)
