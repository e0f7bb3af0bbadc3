/*
 * Acts as AndPermission's rationale step: it shows a PermissionDialog listing the permissions and
 * keeps the request executor. Confirm continues the request and cancel cancels it. dismissDialog
 * closes a dialog that is still open and cancels the pending request.
 */
package app.base.permission

import android.content.Context
import com.zenbevio.commonlib.R
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission

/**
 * desc   : 权限是否需要提示的处理器
 */
class RationaleHandler : Rationale<MutableList<String>> {
    private var requestExecutor: RequestExecutor? = null
    private var dialog: PermissionDialog? = null

    /**
     * 显示权限说明对话框（美化版）
     */
    override fun showRationale(
        context: Context,
        permissions: MutableList<String>?,
        executor: RequestExecutor?
    ) {
        val permissionNames = Permission.transformText(context, permissions)
        val stringBuilder = StringBuilder(context.resources.getString(R.string.request_permission_hint))
        for (permission in permissionNames) {
            stringBuilder.append("\n")
            stringBuilder.append(permission)
        }

        // Stored in a field so the button listeners and dismissDialog act on the executor of the
        // latest rationale shown.
        requestExecutor = executor
        dialog = PermissionDialog(context, stringBuilder.toString()).apply {
            setCancelListener {
                // 用户拒绝授权
                requestExecutor?.cancel()
            }
            setConfirmListener {
                // 用户同意授权
                requestExecutor?.execute()
            }
            show()
        }
    }

    /**
     * 隐藏对话框
     */
    fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dismiss()
                // Dismissing here bypasses the cancel button, so the request is cancelled
                // explicitly to finish it.
                requestExecutor?.cancel()
            }
        }
    }
}
