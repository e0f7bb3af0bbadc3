/*
 * Holds a single nullable url string, so callers must handle its absence.
 */
package com.zenbevio.usercenter.bean

data class Params(
    val url: String?
)
