/*
 * Exposes the shopTransform property of one MerchantAfterSaleDetailAdapter as a bound mutable
 * property reference, so generic property code can read and write it.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.MerchantAfterSaleDetailAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class AfterSaleDetailShopTransformRef(adapter: MerchantAfterSaleDetailAdapter) : MutablePropertyReference0Impl(
    adapter,
    MerchantAfterSaleDetailAdapter::class.java,
    "shopTransform",
    "getShopTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? = (receiver as MerchantAfterSaleDetailAdapter).shopTransform

    /**
     * A null value is accepted, but a value of any other type fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as MerchantAfterSaleDetailAdapter).shopTransform = value as GlideRoundRectangleTransform?
    }
}
