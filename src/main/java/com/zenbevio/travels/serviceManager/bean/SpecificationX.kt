/*
 * One named specification with a price kept as text and an integer count; all three fields are
 * mutable.
 */
package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

data class SpecificationX(
        var specification_name: String,
        var specification_price: String,
        var specification_num: Int
) : Serializable
