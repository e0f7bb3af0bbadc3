/*
 * Wraps one GoodsProportionView in a bound property reference whose get and set read and assign
 * the view's linearGradient directly. It mirrors GoodsLinearGradientProperty member for member.
 */
package app.merchant.goods.gradient

import android.graphics.LinearGradient
import com.zenbevio.merchant.view.GoodsProportionView
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * GoodsProportionView.linearGradient 的属性引用
 */
class GoodsLinearGradientPropertyAlt(view: GoodsProportionView) : MutablePropertyReference0Impl(
    view, GoodsProportionView::class.java, "linearGradient", "getLinearGradient()Landroid/graphics/LinearGradient;",
    0){
    override fun get(): Any? {
        return (receiver as GoodsProportionView).linearGradient
    }

    /**
     * Passing null or a non-LinearGradient value throws at the cast instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as GoodsProportionView).linearGradient=value as LinearGradient
    }
}
