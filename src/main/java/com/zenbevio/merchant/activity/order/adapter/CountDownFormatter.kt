/*
 * Builds the order countdown text from hours, minutes and seconds; the toDay argument is ignored.
 */
package com.zenbevio.merchant.activity.order.adapter

import app.util.getFormattedString
import com.zenbevio.merchant.R

object CountDownFormatter : (String, String, String, String) -> CharSequence {
    override fun invoke(toDay: String, hour: String, minute: String, second: String): CharSequence {
        return getFormattedString(R.string.ec_order_count_down, hour, minute, second)
    }

}
