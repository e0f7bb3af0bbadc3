package com.zenbevio.commonlib.bean

import java.io.Serializable

/**
 * Java serialization throws NotSerializableException unless Hotel and Huangfang are also
 * Serializable.
 */
data class HomeOtherData(
    val hotel: Hotel,
    val huangfang: Huangfang
):Serializable
