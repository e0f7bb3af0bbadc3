package com.zenbevio.commonlib.bean

import java.io.Serializable

/**
 * Serializable, as Hotel and Huangfang are, so the whole object can go through Java serialization.
 */
data class HomeOtherData(
    val hotel: Hotel,
    val huangfang: Huangfang
):Serializable
