/*
 * Holds one role entry: its function, title, icon, status, type, link and count.
 */
package com.zenbevio.usercenter.bean

/**
 * Only isSelect is mutable, nullable and false by default, so selection can change after
 * construction.
 */
data class Role(
    val count: Int,
    val function: String,
    val function_title: String,
    val icon: String,
    val status: Int,
    val status_text: String,
    val type: Int,
    val url: String,
    var isSelect: Boolean? = false
)
