/*
 * Exposes GoodsEditAdapter's transform field as a mutable property reference, so get returns the
 * adapter's current transform and set replaces it.
 */
package app.goods.adapter2

import app.image.transform.DimenBitmapTransform
import com.zenbevio.merchant.activity.goods.adaptere.GoodsEditAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class GoodsEditTransformProperty(adapter: GoodsEditAdapter) :
  MutablePropertyReference0Impl(
    adapter,
    GoodsEditAdapter::class.java,
    "transform",
    "getTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;",
    0
  ) {
  override fun get(): Any? {
    return (receiver as GoodsEditAdapter).transform
  }

  /**
   * The value must be a DimenBitmapTransform; anything else fails the cast with a
   * ClassCastException.
   */
  override fun set(value: Any?) {
    (receiver as GoodsEditAdapter).transform = value as DimenBitmapTransform
  }
}
