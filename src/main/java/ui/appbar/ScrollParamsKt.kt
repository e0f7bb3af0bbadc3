/*
 * Lets a ScrollLayoutHost give a view full-width, wrap-height AppBarLayout params that scroll with
 * content.
 */
package ui.appbar

import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout

/**
 * 初始化 LayoutParams
 */
fun ScrollLayoutHost.initParams(view: View) {
    val params = AppBarLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // With only SCROLL set, the view leaves with the scroll and returns only when scrolled back.
    params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
    view.layoutParams = params

}
