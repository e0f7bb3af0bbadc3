/*
 * Read-only record whose only nullable field is pass_content; percent holds a Double.
 */
package com.zenbevio.travels.bean

data class Condition(
    val content: String, //没达标显示的消息内容
    val num: Int,
    val percent: Double, //显示词条当前是百分比
    val sub_title: String,
    val title: String,
    val pass_content: String? //达到标准显示的文案
)
