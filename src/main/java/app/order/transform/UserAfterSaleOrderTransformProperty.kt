/*
 * Lets callers get or replace a UserAfterSaleOrderAdapter's shopTransform; this object holds no
 * copy and delegates each access to the adapter.
 */
package app.order.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.order.adapter.UserAfterSaleOrderAdapter

/** Reference to the adapter's lateinit `shopTransform` property. */
class UserAfterSaleOrderTransformProperty(private val adapter: UserAfterSaleOrderAdapter) {
    var shopTransform: GlideRoundRectangleTransform
        get() = adapter.shopTransform
        set(value) { adapter.shopTransform = value }
}
