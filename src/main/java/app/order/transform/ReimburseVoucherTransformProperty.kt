/*
 * Gives access to a ReimburseVoucherAdapter's rounded-rectangle transform; reads and writes go
 * straight through to the adapter and are not kept here.
 */
package app.order.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.order.adapter.ReimburseVoucherAdapter

/** Reference to the adapter's lateinit `transform` property. */
class ReimburseVoucherTransformProperty(private val adapter: ReimburseVoucherAdapter) {
    var transform: GlideRoundRectangleTransform
        get() = adapter.transform
        set(value) { adapter.transform = value }
}
