/*
 * Gives read and write access to shopTransform on the MerchantOrderDetailAdapter passed to the
 * constructor, which becomes the reference's receiver.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.MerchantOrderDetailAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class OrderDetailShopTransformRef(adapter: MerchantOrderDetailAdapter) : MutablePropertyReference0Impl(
    adapter,
    MerchantOrderDetailAdapter::class.java,
    "shopTransform",
    "getShopTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? = (receiver as MerchantOrderDetailAdapter).shopTransform

    /**
     * The cast lets null through but fails on a value of any other type.
     */
    override fun set(value: Any?) {
        (receiver as MerchantOrderDetailAdapter).shopTransform = value as GlideRoundRectangleTransform?
    }
}
