/*
 * Keeps the last accepted tap time on the target view through getLastClickTime and
 * setLastClickTime, so repeat taps inside the window are dropped and only a later tap has
 * ActivityStack finish the fragment's activity.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.view.View
import app.util.ActivityStack
import app.util.getLastClickTime
import app.util.setLastClickTime

// 返回按钮的防抖点击监听：600毫秒内只响应一次，关闭所在的页面
class DebouncedClickListener(private val targetView: View,private val fragment: SourceOrderHomeFragment) : View.OnClickListener {


    override fun onClick(v: View) {
        if (System.currentTimeMillis() - targetView.getLastClickTime() > 600) { // 防止600毫秒内的重复点击
            targetView.setLastClickTime(System.currentTimeMillis())

            ActivityStack.getInstance().finishActivity(fragment.activity)

        }
    }
}
