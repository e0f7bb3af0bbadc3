/*
 * Handles a click on a banner page by finding the UserBanner at the clicked position in the
 * user-center banner data and routing to its target.
 */
package com.zenbevio.usercenter.activity.home.adapter

import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.UserBanner
import com.zenbevio.usercenter.bean.UserCenterBanner
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class UserCenterBannerListener<T>(
    private val bannerView: Banner<*, *>,
    private val adapter: UserCenterAdapter,
    private val userCenterBanner: UserCenterBanner
) : OnBannerListener<T> {

    override fun OnBannerClick(data: T, position: Int) {
        // The data argument is not used here. banner must be non-null and position must be within
        // its size, or this line throws.
        val banner: UserBanner = userCenterBanner.banner!!.get(position)

        Common.instance.goTarget(
            bannerView.context,
            banner.type,
            banner.url,
            banner.function,
            banner.app_id
        )
    }
}
