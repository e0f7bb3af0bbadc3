/*
 * Holds one page of LLVGLFChildBean entries with its paging counters.
 */
package com.zenbevio.travels.bean

data class LLVGLFBean(
    var current_page: Int,
    var list: List<LLVGLFChildBean>,
    var size: Int,
    var total_page: Int
)
