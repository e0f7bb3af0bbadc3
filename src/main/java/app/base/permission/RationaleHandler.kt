package app.base.permission

import android.content.Context
import com.zenbevio.commonlib.R
import g.m0.a.e_2
import g.m0.a.f_2

/**
 * desc   : 权限是否需要提示的处理器
 */
class RationaleHandler : e_2<MutableList<String>> {
    private var requestExecutor: f_2? = null
    private var dialog: PermissionDialog? = null

    /**
     * 显示权限说明对话框（美化版）
     */
    override fun a(
        context: Context,
        permissions: MutableList<String>?,
        executor: f_2?
    ) {
        // The message is the hint followed by one permission name per line.
        val permissionNames = g.m0.a.m.f_2.a(context, permissions)
        val stringBuilder = StringBuilder(context.resources.getString(R.string.request_permission_hint))
        for (permission in permissionNames) {
            stringBuilder.append("\n")
            stringBuilder.append(permission)
        }

        // The executor is kept so that dismissDialog can cancel a request still waiting on this
        // dialog.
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
                // This cancels only while the dialog is still showing; after a button click, the
                // executor has already been cancelled or executed.
                requestExecutor?.cancel()
            }
        }
    }
}
