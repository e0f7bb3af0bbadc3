/*
 * Lets callers read and replace a JdGoodsAdapter's top-rounded transform through this object;
 * every access goes straight through to the adapter.
 */
package app.goods.transform

import app.image.transform.TopRoundedTransformation
import com.zenbevio.mall.activity.jd.adapter.JdGoodsAdapter

/** Reference to the adapter's lateinit `transform` property. */
class JdGoodsTransformProperty(private val adapter: JdGoodsAdapter) {
    var transform: TopRoundedTransformation
        get() = adapter.transform
        set(value) { adapter.transform = value }
}
