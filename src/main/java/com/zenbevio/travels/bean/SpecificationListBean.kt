/*
 * Mutable pair of a name and a price; the price is kept as a string.
 */
package com.zenbevio.travels.bean

data class SpecificationListBean (
    var specification_name: String,
    var specification_price: String
        )
