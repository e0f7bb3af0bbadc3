/*
 * Handles the agree button of the agreement dialog. After a 600 ms click debounce it stores false
 * under "agreement_dialog", posts a RefreshHomeEvent, dismisses the dialog and asks the activity's
 * view model, if present, to load modules.
 */
package com.zenbevio.didong

import android.app.Dialog
import android.view.View
import app.util.CacheManager
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.event.RefreshHomeEvent
import org.greenrobot.eventbus.EventBus

class AgreeClickListener(val clickedView: View, val activity: MainActivity, val dialog: Dialog): View.OnClickListener {
    override fun onClick(v: View?) {
        // A click 600 ms or less after the time stored on clickedView is ignored; clicks at 1000
        // and 1500 ms run only the first.
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            CacheManager.getInstance().put("agreement_dialog", false)
            EventBus.getDefault().post(RefreshHomeEvent())
            dialog.dismiss()
            // (an unidentified consent-gated SDK was initialised here; its library is not available)
            activity.viewModel?.loadModules()
        }
    }
}
