package com.zenbevio.didong

import android.view.View
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

/**
 * Layout-inflated callback for the guide page that does nothing: its body is empty.
 */
object NoOpClickListener : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View, item: Controller) {
    }
}
