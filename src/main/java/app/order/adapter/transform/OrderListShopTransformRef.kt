/*
 * Turns the shopTransform property of one MerchantOrderAdapter into a bound mutable property
 * reference, with the adapter given at construction as its receiver.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.MerchantOrderAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class OrderListShopTransformRef(adapter: MerchantOrderAdapter) : MutablePropertyReference0Impl(
    adapter,
    MerchantOrderAdapter::class.java,
    "shopTransform",
    "getShopTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    /**
     * Each call reads the property's current value rather than one captured at construction.
     */
    override fun get(): Any? = (receiver as MerchantOrderAdapter).shopTransform

    override fun set(value: Any?) {
        (receiver as MerchantOrderAdapter).shopTransform = value as GlideRoundRectangleTransform?
    }
}
