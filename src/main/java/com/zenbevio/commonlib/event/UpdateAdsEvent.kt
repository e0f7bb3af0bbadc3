package com.zenbevio.commonlib.event

import com.zenbevio.commonlib.bean.AddressBean

/**
 * 更新地址信息
 */

data class UpdateAdsEvent(
        val address_id: Int,
        val adsBean: AddressBean?
)
