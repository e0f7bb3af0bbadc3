/*
 * Exposes a JdGoodsDetailAdapter's transform as a property of its own: every read and every write
 * goes straight through to the adapter and is not stored here.
 */
package app.goods.transform

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.jd.adapter.JdGoodsDetailAdapter

/** Reference to the adapter's lateinit `transform` property. */
class JdGoodsDetailTransformProperty(private val adapter: JdGoodsDetailAdapter) {
    var transform: GlideRoundRectangleTransform
        get() = adapter.transform
        set(value) { adapter.transform = value }
}
