/*
 * Wraps a single click_url string; the data class gives value equality.
 */
package com.zenbevio.mall.bean

data class JDUrlBean(
    val click_url: String
)
