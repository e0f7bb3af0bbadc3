/*
 * Carries one guide's profile, contact details and star rating as a Serializable data class.
 */
package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 * need_to_add_price is nullable and defaults to "0.00", so callers may omit it.
 */
data class GuideInfo(var avatar: String,
                     var guide_id: String,
                     var name: String,
                     var phone: String,
                     var profile: String,
                     var sex: Int,
                     var star: Double,
                     var user_id: String,
                     //加价
                     val need_to_add_price:String? ="0.00"):Serializable
