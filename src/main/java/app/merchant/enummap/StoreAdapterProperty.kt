/*
 * Exposes StoreManageActivity's storeAdapter as a mutable property reference bound to one activity
 * instance. The constructor passes that activity as the receiver, along with the owner class, the
 * property name and the JVM getter signature. get and set both cast the receiver back to the
 * activity.
 */
package app.merchant.enummap

import com.zenbevio.merchant.activity.store.adapter.StoreAdapter
import com.zenbevio.merchant.activity.store.ui.StoreManageActivity
import kotlin.jvm.internal.MutablePropertyReference0Impl

class StoreAdapterProperty(storeManageActivity: StoreManageActivity) :
    MutablePropertyReference0Impl(
        storeManageActivity,
        StoreManageActivity::class.java,
        "storeAdapter",
        "getStoreAdapter()Lcom/zenbevio/merchant/activity/store/adapter/StoreAdapter;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as StoreManageActivity).storeAdapter
    }

    /**
     * The cast accepts null, but !! then throws a NullPointerException, and a value of another
     * type fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as StoreManageActivity).storeAdapter = (value as StoreAdapter?)!!
    }
}
