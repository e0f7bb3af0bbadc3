/*
 * Exposes a mutable property reference to storeAdapter, bound to a single StoreManageActivity. The
 * constructor records the receiver, owner class, property name and getter signature, and get and
 * set go through the receiver cast to the activity.
 */
package app.merchant.enummap

import com.zenbevio.merchant.activity.store.adapter.StoreAdapter
import com.zenbevio.merchant.activity.store.ui.StoreManageActivity
import kotlin.jvm.internal.MutablePropertyReference0Impl

class StoreAdapterPropertyCopy(storeManageActivity: StoreManageActivity) :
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
     * A null value passes the cast but fails at !!, so setting null throws and leaves the adapter
     * unchanged.
     */
    override fun set(value: Any?) {
        (receiver as StoreManageActivity).storeAdapter = (value as StoreAdapter?)!!
    }
}
