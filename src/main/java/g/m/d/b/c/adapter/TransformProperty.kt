/*
 * Gives bound mutable access to one MallHomeAdapter's transform, casting the stored receiver back
 * to MallHomeAdapter on every get and set.
 */
package g.m.d.b.c.adapter

import app.image.transform.GlideRoundRectangleTransform
import com.zenbevio.mall.activity.home.adadpter.MallHomeAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound property reference to [MallHomeAdapter]'s `transform`.
 */
class TransformProperty(adapter: MallHomeAdapter) : MutablePropertyReference0Impl(adapter, MallHomeAdapter::class.java, "transform", "getTransform()Lcom/zenbevio/commonlib/utils/transform/GlideRoundRectangleTransform;", 0) {

    override fun get(): Any? {
        return (this.receiver as MallHomeAdapter).transform
    }

    /**
     * A null or wrongly typed value makes the cast throw, so nothing is stored.
     */
    override fun set(value: Any?) {
        (this.receiver as MallHomeAdapter).transform = value as GlideRoundRectangleTransform
    }
}
