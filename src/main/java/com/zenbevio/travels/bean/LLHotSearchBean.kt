/*
 * Wraps a single read-only list of HotData items in its data field.
 */
package com.zenbevio.travels.bean

data class LLHotSearchBean(
    val data: List<HotData>
)
