/*
 * Wraps the shopTransform property of a single MerchantAfterSaleOrderListAdapter in a bound,
 * mutable property reference, and get and set act directly on that adapter.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.MerchantAfterSaleOrderListAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class AfterSaleListShopTransformRef(adapter: MerchantAfterSaleOrderListAdapter) : MutablePropertyReference0Impl(
    adapter,
    MerchantAfterSaleOrderListAdapter::class.java,
    "shopTransform",
    "getShopTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? = (receiver as MerchantAfterSaleOrderListAdapter).shopTransform

    /**
     * Null is stored as is, but a value that is not a GlideRoundRectangleTransform throws.
     */
    override fun set(value: Any?) {
        (receiver as MerchantAfterSaleOrderListAdapter).shopTransform = value as GlideRoundRectangleTransform?
    }
}
