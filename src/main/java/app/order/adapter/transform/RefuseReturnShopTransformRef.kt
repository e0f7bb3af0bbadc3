/*
 * Binds shopTransform on one RefuseToReturnAdapter as a mutable property reference, where get
 * returns the value and set replaces it on that adapter.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.RefuseToReturnAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class RefuseReturnShopTransformRef(adapter: RefuseToReturnAdapter) : MutablePropertyReference0Impl(
    adapter,
    RefuseToReturnAdapter::class.java,
    "shopTransform",
    "getShopTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? = (receiver as RefuseToReturnAdapter).shopTransform

    /**
     * Null clears the field, and a value of another type fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as RefuseToReturnAdapter).shopTransform = value as GlideRoundRectangleTransform?
    }
}
