/*
 * Pairs one Function entry with an is_show flag, which defaults to zero when omitted.
 */
package com.zenbevio.commonlib.bean

data class FestivalWindowSwitch(
    val function: Function,
    val is_show: Int? = 0
)
