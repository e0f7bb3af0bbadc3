/*
 * Holds a guide's check-in status as three integer fields plus a fee stored as Double.
 */
package com.zenbevio.travels.bean

data class GuideCheckInBean (
    var is_pay_the_entry_fee: Int,
    var is_real_name_auth: Int,
    var is_guide_settle_in_auth: Int,
    var guide_settle_in_fee: Double
)
