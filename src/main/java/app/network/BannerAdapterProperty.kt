/*
 * Wraps the bannerAdapter property of a BaseCircleDetailActivity as a Kotlin property reference
 * that reads it from the stored receiver.
 */
package app.network

import com.zenbevio.travels.dropring.ui.BaseCircleDetailActivity
import kotlin.jvm.internal.PropertyReference0Impl

class BannerAdapterProperty(receiver: BaseCircleDetailActivity) :
    PropertyReference0Impl(
        receiver,
        BaseCircleDetailActivity::class.java,
        "bannerAdapter",
        "getBannerAdapter()Lcom/zenbevio/malllib/view/DetailBannerAdapter;",
        0
    ) {
    override fun get(): Any? {
        // Each call reads the adapter anew from the receiver and does not cache it.
        return (receiver as BaseCircleDetailActivity).bannerAdapter
    }
}
