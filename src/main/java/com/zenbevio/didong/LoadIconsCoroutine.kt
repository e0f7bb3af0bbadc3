package com.zenbevio.didong

import com.zenbevio.commonlib.bean.IconConfig
import com.lukedeighton.wheelview.WheelView
import g.h.a.c
import g.h.a.r.p.j_2
import l.b.g_2
import l.b.i1

/**
 * index is this icon's position in activity.menuItems; only the load for the last position hides
 * progress and sets the adapter.
 */
class LoadIconsCoroutine (val config: IconConfig, val index: Int, val activity: MainActivity) {
    suspend fun load() {
        val iconDraw = g_2.i(i1.f()) {
            c.G(activity)
                .a(config.icon)
                .H0(true)
                .r(j_2.a_4)
                .z1()
                .get()
        }
        g_2.i(i1.g()) {
            // The icon is stored on config before the index check, so the adapter built below can
            // use it.
            config.iconDraw = iconDraw
            // The wheel adapter is set once the last icon has been loaded
            if (index == activity.menuItems.size - 1) {
                activity.viewModel?.showLoadProgress(false)
                (activity.`_$_findCachedViewById`(R.id.wheelView) as WheelView).adapter = activity.IconWheelAdapter(activity.menuItems)
            }
        }
    }
}
