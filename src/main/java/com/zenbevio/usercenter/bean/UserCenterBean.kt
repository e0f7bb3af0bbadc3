/*
 * Groups the user-center sections into one record; every section may be null except play_and_earn,
 * and only invite_travel_agency can be reassigned after construction.
 */
package com.zenbevio.usercenter.bean

import com.zenbevio.commonlib.bean.BannerResponse

data class UserCenterBean(
    val buyer: Buyer?,
    val footprint: Footprint?,
    val income: Income?,
    val merchant: Merchant?,
    val other_plays: List<OtherPlay>?,
    val play_and_earn: PlayAndEarn,
    val sign_in: SignIn?,
    val userinfo: Userinfo?,
    val invite_content: String?,
    val bottom_banner: List<BannerResponse>?,
    var invite_travel_agency: InviteTravelAgency?,
)
