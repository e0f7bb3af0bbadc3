/*
 * Pairs an integer id with a name for a mall home category title.
 */
package com.zenbevio.mall.bean

data class MallHomeCategoryTitleBean(
    val id: Int,
    val name: String
)
