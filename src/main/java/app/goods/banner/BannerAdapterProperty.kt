/*
 * Bound read-only property reference whose get reads bannerAdapter from the
 * BaseGoodsDetailActivity it was created with.
 */
package app.goods.banner

import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import kotlin.jvm.internal.PropertyReference0Impl

class BannerAdapterProperty(activity: BaseGoodsDetailActivity) : PropertyReference0Impl(
    activity,
    BaseGoodsDetailActivity::class.java,
    "bannerAdapter",
    "getBannerAdapter()Lcom/zenbevio/malllib/view/DetailBannerAdapter;",
    0
) {
    override fun get(): Any? {
        return (receiver as BaseGoodsDetailActivity).bannerAdapter
    }
}
