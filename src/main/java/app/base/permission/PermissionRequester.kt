/*
 * Wraps an AndPermission runtime request behind one success callback and one optional failure
 * callback. requestPermissions can first drop permissions that are already granted.
 * requestWithRationale then either calls success at once or starts the request with the given
 * rationale. A denial in which some permission is always denied shows PermissionDialogHelper's
 * settings prompt, and any other denial calls failure.
 */
package app.base.permission

import android.content.Context
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale

/**
 * desc   : 权限请求的包装类
 */
class PermissionRequester {
    companion object {
        /**
         * 请求权限
         * @param context
         * @param permissions 待检查的权限
         * @param success succcess callback
         * @param failure failure callback
         * @param rationale 需要提示的回调
         */
        @JvmStatic
        @JvmOverloads
        fun requestPermissions(
            context: Context,
            permissions: Array<String>,
            rationale: Rationale<MutableList<String>> = RationaleHandler(),
            success: () -> Unit,
            failure: (() -> Unit)? = null
        ) {
            // When either AppUtils flag is true, only permissions not yet granted are requested.
            // For example, asking for camera and microphone with camera already granted requests
            // only microphone; if nothing is missing, success runs without AndPermission being
            // called.
            if (AppUtils.needCheckGrantedFirst() || AppUtils.needFilterGranted()) {
                val deniedPermissions = filterDeniedPermissions(context, permissions)
                if (null === deniedPermissions || deniedPermissions.isEmpty()) {
                    success()
                } else {
                    val deniedPermissionsArray = arrayOf(*deniedPermissions)
                    requestWithRationale(context, deniedPermissionsArray, rationale, success, failure)
                }
            } else {
                requestWithRationale(context, permissions, rationale, success, failure)
            }
        }

        /**
         * 请求权限，不显示说明对话框
         */
        @JvmStatic
        @JvmOverloads
        fun requestPermissionsWithoutRationale(
            context: Context,
            permissions: Array<String>,
            onGranted: () -> Unit,
            onDenied: (() -> Unit)? = null
        ) = requestPermissions(context, permissions, Rationale { _, _, executor -> executor.execute() }, onGranted, onDenied)

        /**
         * Returns null rather than an empty array when every permission is granted, and the caller
         * treats that the same as having nothing to request.
         */
        private fun filterDeniedPermissions(context: Context, permissions: Array<out String>): Array<String>? {
            val deniedPermissions = arrayListOf<String>()
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(context, it) !=
                    android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    deniedPermissions.add(it)
                }
            }
            return if (deniedPermissions.size == 0) {
                null
            } else deniedPermissions.toTypedArray()
        }

        /**
         * The default helper is created per call, so each request gets its own settings dialog;
         * success and failure are run later from AndPermission callbacks, when the user answers.
         */
        private fun requestWithRationale(
            context: Context,
            permissions: Array<out String>,
            rationale: Rationale<MutableList<String>>,
            success: () -> Unit,
            failure: (() -> Unit)?,
            helper: PermissionDialogHelper = PermissionDialogHelper(context)
        ) {
            // 检测是否已授权
            if (AndPermission.hasPermissions(context, *permissions)) {
                // Nothing is requested when all permissions are already held, so no rationale is
                // shown.
                success()
            } else {
                // 去请求权限
                AndPermission.with(context)
                    .runtime()
                    .permission(*permissions)
                    // 需要显示的界面
                    .rationale(rationale)
                    // 成功时的回调
                    .onGranted(object : Action<MutableList<String>> {
                        override fun onAction(permissions: MutableList<String>?) {
                            success()
                        }
                    })
                    // 失败时的回调
                    .onDenied(object : Action<MutableList<String>> {
                        override fun onAction(permissions: MutableList<String>?) {
                            // 这些权限被用户总是拒绝
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                // 这里使用我们自己的弹框
                                helper.setCancelCallback(failure)
                                // The failure callback becomes the dialog's cancel action, so
                                // failure runs only if the user cancels; tapping confirm opens
                                // settings and neither callback runs.
                                helper.showPermissionDialog(permissions!!)
                            } else {
                                failure?.invoke()
                            }
                        }
                    }).start()
            }
        }
    }
}
