/*
 * Delegates every read and write of shopTransform to the wrapped UserMallOrderAdapter, so the
 * adapter remains the only owner of the value.
 */
package app.order.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.order.adapter.UserMallOrderAdapter

/** Reference to the adapter's lateinit `shopTransform` property. */
class UserMallOrderTransformProperty(private val adapter: UserMallOrderAdapter) {
    var shopTransform: GlideRoundRectangleTransform
        get() = adapter.shopTransform
        set(value) { adapter.shopTransform = value }
}
