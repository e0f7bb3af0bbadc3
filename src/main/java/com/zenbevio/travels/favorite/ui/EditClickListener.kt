/*
 * Forwards taps to FavoriteActivity.onEditClick, debounced by a timestamp kept on the
 * constructor's view that updates only on accepted taps.
 */
package com.zenbevio.travels.favorite.ui

import android.view.View
import app.util.lastClickTime

class EditClickListener(
    private val view: View,
    private val activity: FavoriteActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 忽略600毫秒内的重复点击
        if (System.currentTimeMillis() - view.lastClickTime > 600) {
            view.lastClickTime = System.currentTimeMillis()
            activity.onEditClick()
        }
    }
}
