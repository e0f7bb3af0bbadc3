/*
 * View model for the circle screen; adds nothing to BaseViewModel.
 */
package com.zenbevio.video.activity.circle.viewmodel

import android.app.Application
import com.zenbevio.commonlib.base.BaseViewModel

class CircleMainViewModel(context: Application) : BaseViewModel(context) {
}
