/*
 * Adds nothing to BaseViewModel; holds no state and defines no methods.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import com.zenbevio.commonlib.base.BaseViewModel

class TourSearchResultViewModel(context: Application) : BaseViewModel(context) {
}
