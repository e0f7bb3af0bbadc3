package com.zenbevio.didong

import android.view.View
import g.e.a.a.c.b
import g.e.a.a.e.d

/**
 * Item click callback that ignores every click, because a() has no body.
 */
object NoOpClickListener : d {
    override fun a(view: View, item: b) {
    }
}
