/*
 * Lets any LayoutParamsReceiver replace a view's layout params with full-width, content-height
 * AppBarLayout params that scroll with the app bar.
 */
package app.travel.layout

import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout

fun LayoutParamsReceiver.initParams(view: View) {
    AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
        scrollFlags=AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        view.layoutParams=this
    }
}
