/*
 * Exposes a StoreAdapter's simpleFormat as a mutable property reference bound to that adapter. get
 * and set cast the receiver back to StoreAdapter to read or replace the SimpleDateFormat.
 */
package app.store.adapter

import com.zenbevio.merchant.activity.store.adapter.StoreAdapter
import java.text.SimpleDateFormat
import kotlin.jvm.internal.MutablePropertyReference0Impl

class SimpleFormatProperty(adapter: StoreAdapter) :
    MutablePropertyReference0Impl(
        adapter,
        StoreAdapter::class.java,
        "simpleFormat",
        "getSimpleFormat()Ljava/text/SimpleDateFormat;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as StoreAdapter).simpleFormat
    }

    /**
     * A null value throws at !!, so simpleFormat is never set to null.
     */
    override fun set(value: Any?) {
        (receiver as StoreAdapter).simpleFormat = (value as SimpleDateFormat?)!!
    }
}
