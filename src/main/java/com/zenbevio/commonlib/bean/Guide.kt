/*
 * Immutable guide record; star is a String and label_name holds a list of labels.
 */
package com.zenbevio.commonlib.bean

data class Guide(
    val avatar: String,
    val guide_id: Int,
    val label_name: List<String>,
    val name: String,
    val photo_num: Int,
    val profile: String,
    val sex: Int,
    val star: String,
    val user_id: String
)
