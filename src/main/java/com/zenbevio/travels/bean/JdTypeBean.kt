/*
 * Holds a title and a price, both as text, and both can be reassigned after construction.
 */
package com.zenbevio.travels.bean

data class JdTypeBean(
    var jd_title: String,
    var jd_price: String
)
