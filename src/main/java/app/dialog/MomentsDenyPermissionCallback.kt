/*
 * Shows a fixed toast asking the user to re-enable denied permissions in system settings, used
 * when the Moments share is refused.
 */
package app.dialog

import app.util.ToastUtils
import com.yanzhenjie.permission.Action

class MomentsDenyPermissionCallback<T> : Action<MutableList<String>> {

    companion object {
        val instance = MomentsDenyPermissionCallback<Any>()
    }
    override fun onAction(data: MutableList<String>?) {
        ToastUtils.showToast("拒绝权限后，请在系统设置中重新开启权限")
    }
}
