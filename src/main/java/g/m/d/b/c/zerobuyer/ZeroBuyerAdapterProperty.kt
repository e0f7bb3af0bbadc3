/*
 * Gives bound mutable access to one ZeroBuyerHomeActivity's zeroBuyerAdapter, casting the stored
 * receiver back to ZeroBuyerHomeActivity on each get and set.
 */
package g.m.d.b.c.zerobuyer

import com.zenbevio.mall.activity.home.adadpter.ZeroBuyerHomeAdapter
import com.zenbevio.mall.activity.home.ui.ZeroBuyerHomeActivity
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound property reference to [ZeroBuyerHomeActivity]'s `zeroBuyerAdapter`.
 */
class ZeroBuyerAdapterProperty(activity: ZeroBuyerHomeActivity) : MutablePropertyReference0Impl(activity, ZeroBuyerHomeActivity::class.java, "zeroBuyerAdapter", "getZeroBuyerAdapter()Lcom/zenbevio/mall/activity/home/adadpter/ZeroBuyerHomeAdapter;", 0) {

    override fun get(): Any? {
        return (this.receiver as ZeroBuyerHomeActivity).zeroBuyerAdapter
    }

    /**
     * The non-nullable cast throws for null or any non-ZeroBuyerHomeAdapter value, so nothing is
     * assigned then.
     */
    override fun set(value: Any?) {
        (this.receiver as ZeroBuyerHomeActivity).zeroBuyerAdapter = value as ZeroBuyerHomeAdapter
    }
}
