/*
 * Passes reads and writes of shopTransform straight through to a UserOrderDetailAdapter, keeping
 * no state of its own besides the adapter reference.
 */
package app.order.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.order.adapter.UserOrderDetailAdapter

/** Reference to the adapter's lateinit `shopTransform` property. */
class UserOrderDetailTransformProperty(private val adapter: UserOrderDetailAdapter) {
    var shopTransform: GlideRoundRectangleTransform
        get() = adapter.shopTransform
        set(value) { adapter.shopTransform = value }
}
