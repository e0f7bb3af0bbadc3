/*
 * Holds an IconConfig list; theme_icon_switch defaults to 0 when omitted.
 */
package com.zenbevio.commonlib.bean

data class HomeMenuDataBean(
    val icon_config: List<IconConfig>,
    val theme_icon_switch : Int = 0,
)
