/*
 * Builds a message naming the permissions the user has always denied and shows it in a
 * PermissionDialog. The cancel button runs the stored cancel callback and the confirm button opens
 * the permission settings screen through AndPermission. The last shown dialog is kept so
 * dismissDialog can close it.
 */
package app.base.permission

import android.content.Context
import com.zenbevio.commonlib.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class PermissionDialogHelper(private val context: Context) {
    private var cancelCallback: (() -> Unit)? = null

    /**
     * 显示权限被拒绝的提示弹框
     * @param permissions 被拒绝的权限
     */
    fun showPermissionDialog(permissions: List<String>) {
        val permissionNames = Permission.transformText(context, permissions)
        // The body is the hint string followed by one readable permission name per line.
        val stringBuilder = StringBuilder(context.resources.getString(R.string.request_permission_hint))
        for (permission in permissionNames) {
            stringBuilder.append("\n")
            stringBuilder.append(permission)
        }

        val dialog = PermissionDialog(context, stringBuilder.toString())
        dialog.apply {
            setCancelListener {
                cancelCallback?.invoke()
            }
            setConfirmListener {
                AndPermission.with(context).runtime().setting().start(0)
            }
            show()
        }
        // Only the latest dialog is kept, so dismissDialog closes just that one.
        this.dialog = dialog
    }

    /**
     * 关闭弹框
     */
    fun dismissDialog() {
        val src = this.dialog
        if (null === src) return
        if (src.isShowing) {
            src.dismiss()
        }
    }

    fun setCancelCallback(cancelCallback: (() -> Unit)?) {
        this.cancelCallback = cancelCallback
    }

    private var dialog: PermissionDialog? = null
}
