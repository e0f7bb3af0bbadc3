/*
 * Shared String observer that ignores its values, used to keep a LiveData observed.
 */
package com.zenbevio.usercenter.activity.login.ui

import androidx.lifecycle.Observer

object EmptyObserver : Observer<String> {
    override fun onChanged(t: String?) {
    }
}
