/*
 * Base activity for screens with no view model and nothing to observe.
 */
package com.zenbevio.commonlib.base

abstract class SimpleBaseActivity : BaseActivity<BaseViewModel>() {
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun listenerViewModel() {}
}
