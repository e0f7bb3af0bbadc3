/*
 * Bound read-only property reference whose get returns the banner of the BaseGoodsDetailActivity
 * it was given.
 */
package app.goods.banner

import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import kotlin.jvm.internal.PropertyReference0Impl

class BannerProperty(activity: BaseGoodsDetailActivity) : PropertyReference0Impl(
    activity,
    BaseGoodsDetailActivity::class.java,
    "banner",
    "getBanner()Lcom/youth/banner/Banner;",
    0
) {
    override fun get(): Any? {
        return (receiver as BaseGoodsDetailActivity).banner
    }
}
