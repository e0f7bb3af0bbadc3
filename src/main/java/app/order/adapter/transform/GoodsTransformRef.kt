/*
 * Binds the goodsTransform property of one ConfirmTransactionAdapter into a mutable property
 * reference whose get and set act only on that instance.
 */
package app.order.adapter.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.merchant.activity.order.adapter.ConfirmTransactionAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class GoodsTransformRef(adapter: ConfirmTransactionAdapter) : MutablePropertyReference0Impl(
    adapter,
    ConfirmTransactionAdapter::class.java,
    "goodsTransform",
    "getGoodsTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
) {
    override fun get(): Any? = (receiver as ConfirmTransactionAdapter).goodsTransform

    /**
     * A non-null value of another type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ConfirmTransactionAdapter).goodsTransform = value as GlideRoundRectangleTransform?
    }
}
