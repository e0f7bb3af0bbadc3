/*
 * Bound mutable property reference to an OrderReasonPicAdapter's transform: get reads it and set
 * writes it, casting the value to GlideRoundRectangleTransform, so any other type fails the cast.
 */
package app.order.picture

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.malllib.base.order.OrderReasonPicAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class TransformProperty(adapter: OrderReasonPicAdapter) : MutablePropertyReference0Impl(
    adapter,
    OrderReasonPicAdapter::class.java,
    "transform",
    "getTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? {
        return (receiver as OrderReasonPicAdapter).transform
    }

    override fun set(value: Any?) {
        (receiver as OrderReasonPicAdapter).transform = value as GlideRoundRectangleTransform
    }
}
