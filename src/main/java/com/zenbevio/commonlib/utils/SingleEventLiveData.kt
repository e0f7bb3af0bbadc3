/*
 * A LiveData that hands each setValue to observers at most once: setValue raises a pending flag,
 * and each wrapped observer clears it atomically before forwarding the value.
 */
package com.zenbevio.commonlib.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.util.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每次setValue后只分发一次的LiveData
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Logger.debug(msg = "Multiple observers registered but only one will be notified of changes.")
        }

        // With several observers, the first one to win compareAndSet consumes the value and the
        // others skip it.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }

        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
