/*
 * Exposes GoodsManagerAdapter's transform field as a mutable property reference, so get returns
 * the adapter's current transform and set replaces it.
 */
package app.goods.adapter2

import app.image.transform.DimenBitmapTransform
import com.zenbevio.merchant.activity.goods.adaptere.GoodsManagerAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class GoodsManagerTransformProperty(adapter: GoodsManagerAdapter) :
  MutablePropertyReference0Impl(
    adapter,
    GoodsManagerAdapter::class.java,
    "transform",
    "getTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
  ) {
  override fun get(): Any? {
    return (receiver as GoodsManagerAdapter).transform
  }

  /**
   * The value must be a DimenBitmapTransform; anything else fails the cast with a
   * ClassCastException.
   */
  override fun set(value: Any?) {
    (receiver as GoodsManagerAdapter).transform = value as DimenBitmapTransform
  }
}
