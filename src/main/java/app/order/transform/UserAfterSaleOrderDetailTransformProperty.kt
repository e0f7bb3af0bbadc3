/*
 * Forwards reads and writes of shopTransform to the wrapped UserAfterSaleOrderDetailAdapter, so
 * any change takes effect on that adapter at once.
 */
package app.order.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.order.adapter.UserAfterSaleOrderDetailAdapter

/** Reference to the adapter's lateinit `shopTransform` property. */
class UserAfterSaleOrderDetailTransformProperty(private val adapter: UserAfterSaleOrderDetailAdapter) {
    var shopTransform: GlideRoundRectangleTransform
        get() = adapter.shopTransform
        set(value) { adapter.shopTransform = value }
}
