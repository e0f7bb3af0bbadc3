/*
 * Holds six fields; processTag alone is a var, assignable after construction.
 */
package com.zenbevio.commonlib.bean

data class HomeHouseKeeper(
    val head_image: String,
    val housekeeper_id: Int,
    val name: String,
    val tags: List<String?>?,
    val user_id: String,

    var processTag: List<Pair<String, Int>>?,
)
