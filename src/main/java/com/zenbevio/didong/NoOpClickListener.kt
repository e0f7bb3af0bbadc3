package com.zenbevio.didong

import android.view.View
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

/**
 * Item click callback that ignores every click, because a() has no body.
 */
object NoOpClickListener : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View, item: Controller) {
    }
}
