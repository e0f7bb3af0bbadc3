/*
 * Serializable store profile: name, images, description, opening time, location, star rating, type
 * list and tags.
 */
package com.zenbevio.merchant.bean

import java.io.Serializable

data class StoreFragmentBean(
        val name: String,
        val logo: String,
        val pic: String,
        val desc: String,
        val open_time: Long,
        val area: String,
        val address: String,
        val star: Int,
        val types: List<Types>,
        val tag: List<String>
) : Serializable
