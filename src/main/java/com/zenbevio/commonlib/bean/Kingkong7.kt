/*
 * Holds an optional title and a required, non-null jump path string.
 */
package com.zenbevio.commonlib.bean

data class Kingkong7(
    val content: String?,// 标题
    val jump_url: String// 跳转路径（如果跳转小程序，则将原路径复制到此处，然后前端区分）
)
