/*
 * Base fragment for screens with no view model and no data binding.
 */
package com.zenbevio.commonlib.base

abstract class SimpleBaseFragment : BaseFragment<BaseViewModel>() {

    override fun bindData() {}

    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
