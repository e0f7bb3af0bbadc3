/*
 * Exposes the adapter's mutable transform property as a Kotlin no-argument property reference that
 * reads and writes it on the bound adapter.
 */
package app.adapter.transform

import app.image.transform.TopRoundedTransformation
import com.zenbevio.travels.financial.adapter.GreenCoinGoodsAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class TransformPropertyReference(adapter: GreenCoinGoodsAdapter) : MutablePropertyReference0Impl(adapter, GreenCoinGoodsAdapter::class.java, "transform", "getTransform()Lcom/zenbevio/commonlib/utils/transform/TopRoundedTransformation;", 0) {
    override fun get(): Any? = (receiver as GreenCoinGoodsAdapter).transform

    /**
     * Null is accepted, but any other non-TopRoundedTransformation value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as GreenCoinGoodsAdapter).transform = value as TopRoundedTransformation?
    }
}
