/*
 * Mutable holder for user profile fields; every property is nullable and defaults to null, so any
 * subset can be filled in.
 */
package com.zenbevio.travels.bean

data class RequestProfileEntity(
    var label_name: String? = null,
    var service_label_ids: String? = null,
    var autograph: String? = null,
    /**
     * 简介
     */
    var profile: String? = null,
    var photo: MutableList<String>? = null,

    var phone: String? = null,
    var video: String? = null,
    var sex: Int? = null,
    var nickname: String? = null,

    var avatar: String? = null,
) {
    /**
     * Named codes 1 and 2; nothing here ties them to sex.
     */
    companion object {
        const val GENDER_MAN = 1
        const val GENDER_FEMALE = 2
    }
}
