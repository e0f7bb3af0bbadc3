/*
 * Holds one user's profile, identity flags, invite counts, merchant and service-center records;
 * the flags are Ints, not Booleans.
 */
package com.zenbevio.commonlib.bean

/**
 * Only phone is var; income_expire may be null, and is_show_promote defaults to false when absent.
 */
data class UserInfo(
    val avatar: String,
    val gift_stock: Int,
    val identity_type: Int,
    val identity_type_info: String,
    val invite_code: String,
    val invite_store_count: Int,
    val invite_user_count: Int,
    val is_housekeeper: Int,
    val is_merchant: Int,
    val is_guide: Int,
    val merchant: Merchant,
    val nickname: String,
    var phone: String,
    val income_expire: IncomeExpireTime?,

   val  is_show_promote:Boolean = false,

    val set_center: SetServicesCenter,
)
