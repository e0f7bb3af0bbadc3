/*
 * A tab entry that supplies its title and returns 0 for both the selected and unselected icons.
 */
package com.zenbevio.mall.bean

import app.tab.model.TabItem

data class ZeroTabTitleBean(
    val title: String,
    val position: Int
): TabItem {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
