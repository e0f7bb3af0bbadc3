/*
 * Callable with no arguments whose only effect is showing one fixed toast message.
 */
package com.zenbevio.travels.resourceManager.activity

import app.util.ToastUtils

object AuthOnlyToastAction : () -> Unit {
        override fun invoke() {
            ToastUtils.showToast("只有授权才能使用")
        }
    }
